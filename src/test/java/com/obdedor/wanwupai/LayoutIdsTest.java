/*
 * Inflates each layout named in LAYOUTS under the app theme. For every id listed with a layout, it
 * checks that the inflated tree holds a view with that id and that the view is an instance of the
 * listed class. Each simple class name is resolved by trying the packages in PACKAGES in order. A
 * final count ties the number of rows checked to a fixed total, so the table and that total must
 * change together.
 */
package com.obdedor.wanwupai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every layout of the app inflates and holds each id its code looks up, as the type the code casts to. */
@RunWith(RobolectricTestRunner.class)
public class LayoutIdsTest {

    /**
     * Each row holds two strings. The first is the layout resource name. The second is a
     * space-separated list of id:SimpleClassName entries, and an empty second string means the
     * layout is only inflated. Example: in {"dialog_common", "cancel:TextView ..."} the view with
     * id cancel must be a TextView or a subclass of it.
     */
    private static final String[][] LAYOUTS = {
            {"activity_account", "iv_back:ImageView ll_mobile_bind:LinearLayout ll_taobao_bind:LinearLayout ll_wechat_bind:LinearLayout ll_weibo_bind:LinearLayout mobile:TextView mobile_bind:TextView mobile_change_bind:TextView taobao:TextView taobao_bind:TextView taobao_change_bind:TextView tv_title:TextView wechat:TextView wechat_bind:TextView wechat_change_bind:TextView weibo:TextView weibo_bind:TextView weibo_change_bind:TextView"},
            {"activity_category_detail", "brand_desc:MixtureTextView brand_icon:ImageView iv_back:ImageView rank_arraw:ImageView rank_score_view:RecyclerView rank_tabs:CommonTabLayout title_right_image2:ImageView tv_title:TextView viewPager:ViewPager"},
            {"activity_category_detail_web", "iv_back:ImageView title_right_image2:ImageView webview:WebView"},
            {"activity_feed_back", "btn_feedback:Button et_feedback_content:EditText iv_back:ImageView recyclerView:RecyclerView tv_content_number:TextView tv_max_number:TextView tv_title:TextView"},
            {"activity_incoming", "iv_back:ImageView leto_tabs:CommonTabLayout leto_viewPager:ViewPager tv_title:TextView withdraw:TextView withdraw_amount:TextView"},
            {"activity_mobile_bind_pre", "btn_send_sms:Button btn_service:TextView iv_back:ImageView login_mobile:TextView"},
            {"activity_mobile_login_sms", "iv_back:ImageView login_mobile:TextView mobileVerifyView:MobileVerifyView status:TextView"},
            {"activity_settings", "account_setting:View clear_cache:View iv_back:ImageView nickname:TextView sign_out:Button tv_title:TextView"},
            {"activity_upload_order", "iv_back:ImageView leto_viewPager:ViewPager tabs:CommonTabLayout tv_title:TextView"},
            {"activity_user_private", "iv_back:ImageView tv_title:TextView web:WebView"},
            {"category_detail_list_item_rank_info", "brand_desc:TextView brand_icon:ImageView brand_name:TextView brand_place:TextView brand_tel:TextView brand_time:TextView brand_url:TextView brank_pic_1:ImageView brank_pic_2:ImageView brank_pic_3:ImageView img_rank_number:ImageView iv_expand_or_collapse:ImageView ll_product_price_1:LinearLayout ll_product_price_2:LinearLayout ll_product_price_3:LinearLayout product_price_1:TextView product_price_2:TextView product_price_3:TextView product_title_1:TextView product_title_2:TextView product_title_3:TextView rank_score:TextView tv_rank_number:TextView"},
            {"category_detail_list_item_rank_score", "item_brand_name:TextView item_brand_name_en:TextView item_brand_score:TextView item_number_order:ImageView pb_score:ProgressBar"},
            {"category_fragment_list", "leto_emptyView:View leto_recyclerView:RecyclerView leto_refreshLayout:SmartRefreshLayout"},
            {"category_list_item_category_tab", "leto_indicator:View leto_item:View leto_label:TextView"},
            {"category_list_item_normal_category", "image:ImageView title:TextView"},
            {"category_list_item_top_category", "image:ImageView title:TextView title_sub:TextView"},
            {"classify_module_item_normal", "leto_list:ScrollRecyclerView leto_title:TextView"},
            {"classify_module_item_top", "leto_list:ScrollRecyclerView leto_title:TextView"},
            {"coupon_list_item_info", "coupon_amount:TextView coupon_platform:LinearLayout hot_number:TextView ll_favorite:LinearLayout price_label:TextView product_pic:ImageView product_title:TextView shop_name:TextView shop_platform:TextView split_line:TextView walfare_amount:TextView walfare_info:LinearLayout"},
            {"dialog_common", "cancel:TextView message:TextView ok:TextView title:TextView"},
            {"discount_list_item", "image:ImageView title:TextView"},
            {"favorite_fragment_list", "ll_emptyView:View recyclerView:RecyclerView refreshLayout:SmartRefreshLayout refreshLayout:SwipeRefreshLayout tv_home:TextView tv_no_comment:TextView"},
            {"favorite_list_item_info", "frovite_number:TextView hot_number:TextView ll_favorite:LinearLayout ll_product_item:LinearLayout ll_product_tag:LinearLayout price_label:View product_pic:ImageView product_platform:TextView product_status:CheckBox product_title:TextView shore_name:TextView"},
            {"feedback_question_list_item", "name:TextView"},
            {"fragment_me_simple", "ad_container:ViewGroup ll_shopping_cart:LinearLayout recyclerView:RecyclerView refreshLayout:SwipeRefreshLayout"},
            {"fragment_pull_refresh", "cacheContainer:FrameLayout in_title:LinearLayout leto_rl_search:RelativeLayout recyclerView:NestedRecyclerView refreshLayout:SmartRefreshLayout tabs_magic:CommonTabLayout"},
            {"fragment_tab_rank", "fake_status_bar:View leto_tabs:CommonTabLayout leto_viewPager:CustomViewPager"},
            {"home_list_item_product", "leto_viewPager:ChildViewPager product_tabs:CommonTabLayout"},
            {"home_list_item_top", "banner_view:Banner discounts_view:ScrollRecyclerView"},
            {"incoming_fragment", "leto_list:RecyclerView refreshLayout:SmartRefreshLayout tv_no_data:TextView"},
            {"incoming_list_item_order_info", "ll_price_bar:View ll_product_item:LinearLayout order_pic:ImageView order_price:View order_status:View order_title:TextView"},
            {"incoming_list_item_upload_order", "leto_upload:TextView"},
            {"leto_mgc_me_profile_simple", "all_arrive_amount:TextView avatar:ImageView incoming:TextView ll_login:LinearLayout ll_unlogin:LinearLayout login_des:TextView login_name:TextView login_title:TextView profile_container:LinearLayout profile_money:FrameLayout uncomputed_amount:TextView withdraw_amount:TextView"},
            {"leto_mgc_withdraw_fragment", "btn_withdraw:Button leto_hint:TextView leto_list:RecyclerView ll_account_bind:LinearLayout ll_withdraw_account:LinearLayout tv_amount:TextView withdraw_account:TextView"},
            {"leto_mgc_withdraw_item", "leto_descript:TextView leto_label:TextView leto_tag:ImageView"},
            {"me_module_common", "recyclerView:RecyclerView"},
            {"me_module_common_list_item", "icon:ImageView name:TextView"},
            {"product_activity_detail", "coupon_amount:TextView coupon_platform:LinearLayout discount_coupon_amount:View discount_pay_amount:View discount_pay_comment:View discount_platform_price:View discount_return_amount:View favoriteImg:ImageView favoriteTv:TextView iv_back:ImageView layout_favorite:View layout_follow:FrameLayout layout_shopping_cart:FrameLayout platform:TextView platform_price_label:TextView price_label:TextView pro_image:ImageView product_title:TextView recyclerView:RecyclerView scroll_view:ScrollBottomView share:View title_bar:RelativeLayout tv_link:View tv_shopping_cart:TextView walfare_amount:View walfare_info:View walfare_policy:TextView"},
            {"product_category_list_item_category_tab", "item_label:TextView product_item:View"},
            {"product_classify_fragment_list", "category_list:ScrollRecyclerView viewPager:ChildViewPager"},
            {"product_classify_fragment_list_new", "category_list:ScrollRecyclerView viewPager:ChildViewPager"},
            {"product_classify_tab", "category_list:ScrollRecyclerView"},
            {"product_detail_coupon_list_item", "coupon_amount:TextView deadline_date:TextView ll_item:LinearLayout"},
            {"product_fragment_list", "leto_emptyView:View leto_recyclerView:RecyclerView"},
            {"product_list_item_info", "frovite_number:LinearLayout hot_number:TextView ll_favorite:LinearLayout ll_product_item:LinearLayout ll_product_tag:LinearLayout platform_name:TextView price_label:TextView product_pic:ImageView product_title:TextView shore_name:TextView split_line:TextView"},
            {"rank_fragment", "leto_list:RecyclerView refreshLayout:SmartRefreshLayout"},
            {"search_activity_game_list", "hotsearch:RecyclerView leto_cancel:TextView leto_et_search_content:EditText leto_iv_clean:ImageView search_tabs:CommonTabLayout viewPager:ViewPager"},
            {"search_fragment", "leto_ll_result:FrameLayout leto_searchresult:RecyclerView ll_no_data:LinearLayout tv_no_data:TextView"},
            {"search_layout_hot_game", "content_layout:TagFlowLayout leto_recyclerView:RecyclerView leto_title:TextView leto_title_rigth:TextView leto_view_split:View"},
            {"search_list_item_brand", "ll_product_item:LinearLayout ll_product_tag:LinearLayout price_label:TextView product_pic:ImageView product_status:CheckBox product_title:TextView"},
            {"search_list_item_info", "frovite_number:TextView hot_number:TextView ll_favorite:LinearLayout ll_product_item:LinearLayout ll_product_tag:LinearLayout platform_name:TextView price_label:TextView product_pic:ImageView product_status:CheckBox product_title:TextView shore_name:TextView"},
            {"search_list_item_search_game_hot", "leto_iv_game_icon:ImageView leto_tv_game_desc:TextView leto_tv_game_name:TextView"},
            {"search_list_item_search_history", "leto_iv_delete:ImageView leto_tv_name:TextView"},
            {"search_list_item_search_hot_word", "leto_tv_name:TextView leto_tv_tag:TextView"},
            {"search_product_tag", "tv_name:TextView"},
            {"share_dialog_platform", "leto_ll_close:LinearLayout ll_wechat:LinearLayout ll_wechatmoments:LinearLayout ll_weibo:LinearLayout"},
            {"shopping_cart_list_item_info", "coupon_amount:TextView coupon_info:LinearLayout ll_product_item:LinearLayout platform_name:TextView price_label:TextView product_pic:ImageView product_status:CheckBox product_title:TextView shop_name:TextView"},
            {"tab_all_category_fragment", "leto_category_list:RecyclerView leto_rl_search:RelativeLayout leto_viewPager:ViewPager"},
            {"tab_home_fragment", "banner_view:Banner discounts_view:RecyclerView in_title:LinearLayout leto_rl_search:RelativeLayout leto_viewPager:ChildViewPager product_tabs:CommonTabLayout scroll_view:ScrollBottomView tabs_magic:CommonTabLayout"},
            {"tab_home_fragment_category", "banner_view:Banner discounts_view:RecyclerView in_title:View layout_category:FrameLayout leto_rl_search:RelativeLayout leto_viewPager:ChildViewPager product_tabs:CommonTabLayout scroll_view:ScrollBottomView tabs_magic:CommonTabLayout title_bg:View"},
            {"tab_home_fragment_category_layout", "banner_view:Banner discounts_view:ScrollRecyclerView in_title:LinearLayout layout_category:FrameLayout leto_rl_search:RelativeLayout product_tabs:CommonTabLayout scroll_view:ScrollBottomView tabs_magic:CommonTabLayout viewPager:ViewPager"},
            {"tab_home_fragment_new", "in_title:LinearLayout leto_rl_search:RelativeLayout recyclerView:RecyclerView refreshLayout:SmartRefreshLayout tabs_magic:CommonTabLayout"},
            {"upload_order_fragment", "description:TextView et_order_no:EditText submit:TextView"},
            {"product_tag", ""},
            {"rank_list_item_rank_row", "img_rank_number:ImageView leto_iv_game_icon:ImageView leto_tv_game_name:TextView rank_container:View rank_score:TextView tv_play_number:TextView tv_rank_number:TextView"},
            {"view_footer", ""},
    };

    /**
     * Order matters, because viewClass returns the first package whose name plus the simple name
     * loads. "View" fails as android.widget.View and resolves to android.view.View. "WebView"
     * fails in the first two packages and resolves in android.webkit. A simple name found in two
     * packages always takes the earlier one.
     */
    private static final String[] PACKAGES = {"android.widget.", "android.view.", "android.webkit.",
            "androidx.recyclerview.widget.", "androidx.viewpager.widget.", "androidx.swiperefreshlayout.widget.",
            "com.obdedor.wanwupai.widget.", "com.obdedor.wanwupai.widget.tablayout.", "com.obdedor.wanwupai.login.view.",
            "com.youth.banner.", "com.scwang.smartrefresh.layout.", "com.yu.nested.library.", "com.zhy.view.flowlayout."};

    /**
     * Turns a simple class name from the table into a Class by trying each package prefix with
     * Class.forName.
     */
    private static Class<?> viewClass(String simpleName) {
        for (String pkg : PACKAGES) {
            try {
                // Class.forName throws for a name absent from the test classpath, so each miss
                // simply falls through to the next prefix.
                return Class.forName(pkg + simpleName);
            } catch (ClassNotFoundException e) {
                // next package
            }
        }
        // A name that no package holds fails the test with the name itself, rather than passing or
        // throwing a bare ClassNotFoundException.
        throw new AssertionError("no view class " + simpleName);
    }

    @Test
    public void everyLayoutHoldsTheViewsItsCodeLooksUp() {
        // Resource and id lookups go through the application, whose package name is the one
        // getIdentifier searches.
        Context app = RuntimeEnvironment.getApplication();
        // Inflating through a context themed with AppTheme lets theme attributes used in the
        // layouts resolve the way they do in the running app.
        Context context = new android.view.ContextThemeWrapper(app, R.style.AppTheme);
        // Counts the rows that finished every check. A failed assertion stops the test first, so
        // reaching the end means each row was counted once.
        int layouts = 0;
        for (String[] row : LAYOUTS) {
            // getIdentifier returns 0 when no layout resource has that name.
            int layout = app.getResources().getIdentifier(row[0], "layout", app.getPackageName());
            // The layout name alone is the message, so a renamed or deleted layout is reported by
            // name.
            assertTrue(row[0], layout != 0);
            // The throwaway FrameLayout parent supplies LayoutParams for the root's width and
            // height attributes. Passing false keeps the root detached from that parent, so root
            // is the layout's own top view.
            View root = LayoutInflater.from(context).inflate(layout, new FrameLayout(context), false);
            // The empty check is needed because "".split(" ") yields one empty string. Without it,
            // a layout listed with no ids would look up an id named "".
            for (String entry : row[1].isEmpty() ? new String[0] : row[1].split(" ")) {
                // parts[0] is the id resource name and parts[1] the expected simple class name.
                // For example, "tv_title:TextView" splits into tv_title and TextView.
                String[] parts = entry.split(":");
                // Like the layout lookup, this returns 0 for an unknown id name, and the null
                // check below then reports the id as missing.
                int id = app.getResources().getIdentifier(parts[0], "id", app.getPackageName());
                // findViewById searches the root itself and all of its descendants, so the id may
                // sit at any depth of the layout.
                View view = root.findViewById(id);
                // The message names both the layout and the id, for example "activity_settings
                // lacks sign_out".
                assertNotNull(row[0] + " lacks " + parts[0], view);
                // isInstance also accepts subclasses, so an entry typed View passes for any view,
                // and a more specific type pins the check down further. On failure the message
                // gives the actual simple class name next to the expected one.
                assertTrue(row[0] + ": " + parts[0] + " is " + view.getClass().getSimpleName() + ", not " + parts[1],
                        viewClass(parts[1]).isInstance(view));
            }
            // Counted only after every entry of the row has passed.
            layouts++;
        }
        // Equals the number of rows in LAYOUTS, so adding or removing a row without changing this
        // number fails the test.
        assertEquals(66, layouts);
    }
}
