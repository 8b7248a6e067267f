/*
 * Uses the app like a person would against the stub server, going through the home tab, the
 * category tab and the me tab. Each test starts signed out from HomeActivity, as the base class
 * sets up. Each one checks the screen text that Screen.show renders, in which a view's id follows
 * its text after "#".
 */
package com.obdedor.wanwupai.home;

import static org.junit.Assert.assertFalse;

import com.obdedor.wanwupai.StubServerTestBase;

import org.junit.Test;

import startshell.Screen;

/** The launcher and its three tabs, used as a person would, against the stand-in server. */
public class HomeJobsTest extends StubServerTestBase {

    @Test
    public void startShowsTheTabsAndTheServersHomeData() throws Exception {
        Screen screen = Screen.launch(HomeActivity.class);
        // The trailing "\n" after HomeActivity shows that no other activity is stacked on top,
        // unlike the "== HomeActivity > SearchActivity" form seen later.
        assertShows(screen, "== HomeActivity\n", "*首页*  #tab_home", "分类  #tab_category", "我的  #tab_me",
                "(banner, page", "搜优惠券  #title", "精选  #tv_tab_title", "今日推荐  #item_label",
                "保温杯 今日推荐精选款  #product_title");
    }

    @Test
    public void homeChipsBannerLoadMoreAndDetail() throws Exception {
        Screen screen = Screen.launch(HomeActivity.class);
        assertShows(screen.step("tap banner_view"), "== HomeActivity > SearchActivity");
        screen.step("back").step("tap 补贴规则");
        assertShows(screen, "补贴到账规则  #tv_title");
        screen.step("back").step("tap 9.9包邮");
        assertShows(screen, "袜子 9.9包邮");
        // Picking the 9.9包邮 chip replaces the list, so the 今日推荐 item 保温杯 must be gone.
        assertFalse(screen.show().contains("保温杯"));
        screen.step("tap 今日推荐");
        // Scrolls at most 15 times and stops as soon as 闹钟 appears. Each scroll can load another
        // page, so the item shows up only after more pages arrive.
        for (int i = 0; i < 15 && !screen.show().contains("闹钟"); i++) {
            screen.step("scroll");
        }
        assertShows(screen, "闹钟 今日推荐精选款");
        assertShows(screen.step("tap 闹钟 今日推荐精选款"), "> ProductDetailActivity", "闹钟 今日推荐精选款  #product_title");
    }

    @Test
    public void emptyCartGoesBackToTheHomeTab() throws Exception {
        // Signs in with a number distinct from the other sign-ins in this class, and the test
        // expects this user's cart to be empty.
        Screen screen = signIn(Screen.launch(HomeActivity.class), "13900000003");
        screen.step("tap 我的购物车");
        assertShows(screen, "== HomeActivity > ShoppingCartActivity", "还没有商品哦");
        screen.step("tap 去首页");
        // Leaving the empty cart must bring the app back to HomeActivity alone, with the home tab
        // selected.
        assertShows(screen, "== HomeActivity\n", "*首页*  #tab_home", "保温杯 今日推荐精选款");
    }

    @Test
    public void categoryClassesRanksAndDetail() throws Exception {
        Screen screen = Screen.launch(HomeActivity.class).step("tap 分类");
        assertShows(screen, "数码家电  #leto_label", "数码家电品牌榜  #title", "年度口碑  #title_sub");
        screen.step("tap 美妆个护");
        assertShows(screen, "美妆个护品牌榜  #title");
        // Switching classes replaces the rank list rather than adding to it.
        assertFalse(screen.show().contains("数码家电品牌榜"));
        screen.step("tap 美妆个护品牌榜");
        assertShows(screen, "> CategoryDetailActivity", "美妆个护品牌榜  #tv_title", "兰蔻  #item_brand_name",
                "*品牌榜*  #tv_tab_title", "高端榜  #tv_tab_title");
    }

    @Test
    public void meTabSignedOutThenSignedInWithItsFunctions() throws Exception {
        Screen screen = Screen.launch(HomeActivity.class).step("tap 我的");
        assertShows(screen, "点击登录  #login_title");
        // The cart entry is shown only to a signed-in user.
        assertFalse(screen.show().contains("我的购物车"));
        signIn(screen, "13900000008");
        // After sign-in, the name, balance and cart entry come from the server's data for this
        // number.
        assertShows(screen, "用户0008  #login_name", "12.50  #withdraw_amount", "我的购物车");
        assertShows(screen.step("tap 系统设置"), "设置  #tv_title");
        assertShows(screen.step("back").step("tap 意见反馈"), "意见反馈  #tv_title");
        assertShows(screen.step("back").step("tap 关于我们"), "> AboutMeActivity");
    }
}
