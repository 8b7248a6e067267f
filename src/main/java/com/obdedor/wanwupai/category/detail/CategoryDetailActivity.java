/*
 * Shows one ranking detail screen: a header with cover image, name and introduction, a list of
 * main rank scores, and two swipeable ranking pages under a tab bar. start packs a
 * CategoryDetailBean into the Intent, and onCreate reads it back, finishes at once if it is
 * absent, then wires every view from it. The tab bar and ViewPager mirror each other through
 * onTabSelect and onPageSelected, each moving the other only when the index differs. Both rank
 * fragments report item taps through onJump, which opens the link via AlibcTrade or via the Kepler
 * web view service, whose status callbacks drive a shared loading dialog. Sharing goes through
 * SharePlatformDialog and ShareUtil, with UMShareAPI fed the activity's result, state and destroy
 * events.
 */
package com.obdedor.wanwupai.category.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.alibcprotocol.callback.AlibcTradeCallback;
import com.alibaba.alibcprotocol.param.AlibcShowParams;
import com.alibaba.alibcprotocol.param.AlibcTaokeParams;
import com.alibaba.alibcprotocol.param.OpenType;
import com.baichuan.nb_trade.AlibcTrade;
import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.base.BaseActivity;
import com.obdedor.wanwupai.base.LoadingDialog;
import com.obdedor.wanwupai.beans.CategoryDetailBean;
import com.obdedor.wanwupai.beans.RankDetailBean;
import com.obdedor.wanwupai.beans.SHARE_PLATFORM;
import com.obdedor.wanwupai.listeners.IDirectPlatformWithIdListener;
import com.obdedor.wanwupai.share.SharePlatformDialog;
import com.obdedor.wanwupai.trace.WWPTrace;
import com.obdedor.wanwupai.utils.BaseAppUtil;
import com.obdedor.wanwupai.utils.DensityUtil;
import com.obdedor.wanwupai.utils.GlideUtil;
import com.obdedor.wanwupai.utils.ShareUtil;
import com.obdedor.wanwupai.utils.ToastUtil;
import com.obdedor.wanwupai.widget.ClickGuard;
import com.obdedor.wanwupai.widget.MixtureTextView;
import com.obdedor.wanwupai.widget.SpaceGridItemDecoration;
import com.obdedor.wanwupai.widget.tablayout.CommonTabLayout;
import com.obdedor.wanwupai.widget.tablayout.entity.TabEntity;
import com.obdedor.wanwupai.widget.tablayout.listener.CustomTabEntity;
import com.obdedor.wanwupai.widget.tablayout.listener.OnTabSelectListener;
import com.jd.kepler.res.ApkResources;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.Listener.OpenSchemeCallback;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class CategoryDetailActivity extends BaseActivity implements  OnTabSelectListener, ViewPager.OnPageChangeListener, IDirectPlatformWithIdListener {
    private static final String TAG = "HomeActivity";
    private static final String BUNDLE_FRAGMENTS_KEY =
            "android:support:fragments";

    /**
     * Entry point for callers; the bean travels as an extra under the same key onCreate reads, so
     * the two strings must stay equal.
     */
    public static void start(Context context, CategoryDetailBean detailBean) {
        Intent intent = new Intent(context, CategoryDetailActivity.class);
        intent.putExtra("category_detail", detailBean);
        context.startActivity(intent);
    }

    ImageView iv_back;
    TextView tv_title;
    ImageView iv_share;
    MixtureTextView brand_desc;
    RecyclerView rankScoreView;
    CommonTabLayout rankTab;
    ImageView brand_icon;
    ViewPager _viewPager;
    ImageView _rankArrow;

    /**
     * Whether the ranking pages are shown; it starts true, so the first arrow click collapses
     * them.
     */
    boolean isExpand = true;
    /**
     * Last page index seen by onPageSelected, starting at 0, the pager's first page; used to skip
     * redundant tab updates.
     */
    private int _activeCatIndex = 0;
    /**
     * Tab labels; their count also sets the pager's page count, so it must match the two fragments
     * built in onCreate.
     */
    String[] titleName = {"品牌榜", "高端榜"};
    CategoryDetailScoreAdapter _scoreAdapter;
    List<Fragment> _rankFragmentList = new ArrayList<Fragment>();

    CategoryDetailBean _categoryDetail;
    Handler mHandler;
    /**
     * Task returned when a Kepler page is opened; kept so that cancelling the loading dialog can
     * cancel it, and cleared on any status other than 1.
     */
    KelperTask mKelperTask;
    LoadingDialog mDialog;
    Dialog shareDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        WWPTrace.d(TAG, "onCreate");
        // From API 21 the status bar turns transparent and content is laid out beneath it; on API
        // 19 and 20 only the translucent-status flag is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Drop saved fragment state so the pager fragments are rebuilt fresh
        if (savedInstanceState != null) {
            // The key must be removed before super.onCreate, because that call is where saved
            // fragments would be restored from the bundle.
            savedInstanceState.remove(BUNDLE_FRAGMENTS_KEY);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_detail);
        if (null != getIntent()) {
            _categoryDetail = (CategoryDetailBean) getIntent().getSerializableExtra("category_detail");
        }
        // Without the bean nothing on the screen can be filled, so the activity closes before any
        // view is looked up.
        if (null == _categoryDetail) {
            finish();
            return;
        }
        // Created here on the main thread, so Runnables posted to it from the Kepler status
        // callback run where views and dialogs can be touched.
        mHandler = new Handler();
        tv_title = findViewById(R.id.tv_title);
        iv_back = findViewById(R.id.iv_back);
        iv_share = findViewById(R.id.title_right_image2);
        iv_share.setImageResource(R.mipmap.ic_share_white);
        iv_back.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                finish();
                return true;
            }
        });
        iv_share.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                // Only one share dialog is kept: an open one is dismissed before a new one
                // replaces the reference.
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                shareDialog = new SharePlatformDialog().showDialog(CategoryDetailActivity.this, new SharePlatformDialog.ConfirmDialogListener() {
                    @Override
                    public void setPlatform(final SHARE_PLATFORM platform) {
                        // Share content comes from the same bean that fills the header: its share
                        // URL, rank name, introduction and cover image.
                        final String _shareUrl = _categoryDetail.getShareUrl();
                        final String _title = _categoryDetail.getRankName();
                        final String _desc =  _categoryDetail.getRankIntroduction();
                        final String _imgUrl =  _categoryDetail.getCoverImg();
                        SHARE_MEDIA media;
                        // Only the three mapped platforms share; any other SHARE_PLATFORM value
                        // returns without calling ShareUtil.
                        switch (platform) {
                            case WEIXIN:
                                media = SHARE_MEDIA.WEIXIN;
                                break;
                            case WEIXIN_CIRCLE:
                                media = SHARE_MEDIA.WEIXIN_CIRCLE;
                                break;
                            case WEIBO:
                                media = SHARE_MEDIA.SINA;
                                break;
                            default:
                                return;
                        }

                        UMShareListener _shareListener = new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                // A failure shows a toast only when it carries a non-empty
                                // message; start, result and cancel are ignored.
                                if (null != throwable && !TextUtils.isEmpty(throwable.getMessage())) {
                                    ToastUtil.s(CategoryDetailActivity.this, "share fail：" + throwable.getMessage());
                                }
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {

                            }
                        };
                        ShareUtil.shareToPlatform(CategoryDetailActivity.this, media, _shareListener, _shareUrl,
                                _title, _desc, _imgUrl);
                    }

                    @Override
                    public void cancel() {
                    }
                });

                return true;
            }
        });
        brand_icon = findViewById(R.id.brand_icon);
        brand_desc = findViewById(R.id.brand_desc);
        rankScoreView = findViewById(R.id.rank_score_view);
        rankTab = findViewById(R.id.rank_tabs);
        _viewPager = findViewById(R.id.viewPager);
        _rankArrow = findViewById(R.id.rank_arraw);
        _rankArrow.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                // The stored state is flipped first so setRankExtend gets the new value, e.g. true
                // becomes false and the pages hide.
                isExpand = !isExpand;
                setRankExtend(isExpand);
                return true;
            }
        });
        tv_title.setText(_categoryDetail.getRankName());
        brand_desc.setText(_categoryDetail.getRankIntroduction());
        if (!TextUtils.isEmpty(_categoryDetail.getCoverImg())) {
            GlideUtil.load(this, _categoryDetail.getCoverImg(), brand_icon);
        }
        // The main rank scores go into a vertical list, with a gap of 3 dp, converted to pixels,
        // between items.
        List<RankDetailBean> scorelist = _categoryDetail.getMainRank();
        _scoreAdapter = new CategoryDetailScoreAdapter(this, scorelist);

        rankScoreView.setLayoutManager(new LinearLayoutManager(this));
        rankScoreView.addItemDecoration(new SpaceGridItemDecoration(DensityUtil.dip2px(this, 3)));
        rankScoreView.setAdapter(_scoreAdapter);
        rankTab.setOnTabSelectListener(this);
        initTabLayout(rankTab);
        // Both fragments get the whole bean plus their page index 0 or 1, and report jumps back to
        // this activity through onJump.
        CategoryDetailRankFragment fragment0 = CategoryDetailRankFragment.getInstance(0, _categoryDetail);
        CategoryDetailRankFragment fragment1 = CategoryDetailRankFragment.getInstance(1, _categoryDetail);
        fragment0.setDirectPlatformWithIdListener(this);
        fragment1.setDirectPlatformWithIdListener(this);
        _rankFragmentList.add(fragment0);
        _rankFragmentList.add(fragment1);

        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // recreate either one.
        _viewPager.setOffscreenPageLimit(2);
        _viewPager.addOnPageChangeListener(this);
        FragmentManager fm = getSupportFragmentManager();
        // The adapter reads from _rankFragmentList, so the list must be filled before the adapter
        // is set.
        _viewPager.setAdapter(new TabPagerAdapter(fm));


    }

    /**
     * Collapsing hides the pages with GONE, so they take no layout space; the arrow shows the up
     * icon when expanded and the down icon when collapsed.
     */
    private void setRankExtend(boolean isExpand) {
        if (isExpand) {
            _rankArrow.setImageResource(R.mipmap.categoty_detail_rank_up);
            _viewPager.setVisibility(View.VISIBLE);

        } else {
            _rankArrow.setImageResource(R.mipmap.categoty_detail_rank_down);
            _viewPager.setVisibility(View.GONE);
        }
    }

    /**
     * Styles the tab bar and fills it with the two titleName entries in pager order, so a tab
     * index and a page index name the same page.
     */
    private void initTabLayout(CommonTabLayout tabLayout) {
        tabLayout.setTabPadding(0);
        tabLayout.setIndicatorMargin(0, 4, 0, 0);
        tabLayout.setIconVisible(false);
        tabLayout.setIndicatorWidth(20);
        tabLayout.setIndicatorBounceEnable(true);
        tabLayout.setIndicatorColor(Color.parseColor("#ff3144"));
        tabLayout.setIndicatorCornerRadius(1);
        tabLayout.setIndicatorHeight(3);
        tabLayout.setTabSpaceEqual(true);
        tabLayout.setTextBold(0);
        tabLayout.setTextSelectColor(Color.parseColor("#ff3144"));
        tabLayout.setTextUnselectColor(Color.parseColor("#000000"));
        tabLayout.setTextsize(16);
        // Each tab's width is half the device width run through px2dip, less 30.
        tabLayout.setTabWidth(DensityUtil.px2dip(this, BaseAppUtil.getDeviceWidth(this)/2) - 30);
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        tabEntities.add(new TabEntity(titleName[0], 0, 0));
        tabEntities.add(new TabEntity(titleName[1], 0, 0));
        tabLayout.setTabData(tabEntities);
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Removing the fragments key after super has written it keeps pager fragments out of the
        // saved state, pairing with the removal in onCreate.
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.remove(BUNDLE_FRAGMENTS_KEY);
        }
        // UMShareAPI also gets the saved state here, the activity result in onActivityResult and a
        // release call in onDestroy.
        UMShareAPI.get(this).onSaveInstanceState(outState);
        WWPTrace.d(TAG, "onSaveInstanceState");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so UMShareAPI can handle results of screens it opened while sharing.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        WWPTrace.d(TAG, "onActivityResult");
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        // Only a real page change moves the tab; because onTabSelect also checks the pager's
        // current item, the two listeners cannot call each other in a loop.
        if (_activeCatIndex != index) {
            _activeCatIndex = index;
            if (null != rankTab) {
                rankTab.setCurrentTab(index);
            }
        }
    }

    @Override
    public void onTabSelect(int index) {
        // Selecting tab 1 while page 0 shows moves the pager to 1, which then fires onPageSelected
        // and updates _activeCatIndex.
        if (_viewPager.getCurrentItem() != index) {
            _viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onTabReselect(int index) {
        // Same check as onTabSelect; when the tab already matches the page nothing happens.
        if (_viewPager.getCurrentItem() != index) {
            _viewPager.setCurrentItem(index);
        }
    }

    /**
     * Hands the pager the prebuilt fragments by index instead of creating new ones in getItem.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public int getCount() {
            // The page count comes from titleName, two entries, matching the two fragments in
            // _rankFragmentList.
            return titleName.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleName[position];
        }

        @Override
        public Fragment getItem(int position) {
            return _rankFragmentList.get(position);
        }

    }



    @Override
    public void onJump(int jumpType, String jumpUrl, String shopid) {
        // jumpType 1 opens through gotoTaobaoLink with shopid used as the pid; every other value,
        // including 0 or negatives, goes to gotoJDLink.
        if (jumpType == 1) {
            gotoTaobaoLink(jumpUrl, shopid);
        } else  {
            gotoJDLink(jumpUrl, shopid);
        }

    }

    // Status callback from the JD Kepler SDK while opening a page
    OpenAppAction mOpenAppAction = new OpenAppAction() {
        @Override
        public void onStatus(final int code, final String url) {
            // Status handling is posted through mHandler so the dialog and toasts run on the main
            // thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Code 1 shows the loading dialog; any other code drops the task reference and
                    // dismisses it, then codes 2, 3, 4, 5 and -1100 add a toast, while 0 adds
                    // none.
                    if (code == 1) {
                        dialogShow();
                    } else {
                        mKelperTask = null;
                        dialogDiss();
                    }
                    if (code == 3) {
                        ToastUtil.s(CategoryDetailActivity.this,"您未安装京东app ,code=" + code);
                    } else if (code == 4) {
                        ToastUtil.s(CategoryDetailActivity.this,"url不在白名单 ,code=" + code);
                    } else if (code == 2) {
                        Toast.makeText(CategoryDetailActivity.this, "呼起协议异常 ,code=" + code, Toast.LENGTH_SHORT).show();
                    } else if (code == 0) {
                    } else if (code == 5) {
                        Toast.makeText(CategoryDetailActivity.this, "缺少依赖文件，请检查libs文件夹中文件完整性，重新进行集成", Toast.LENGTH_SHORT).show();

                    } else if (code == -1100) {
                        Toast.makeText(CategoryDetailActivity.this,  ApkResources.getSingleton().getString("kepler_check_net") + " ,code=" + code + " ,url=" + url, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    private void dialogShow(){
        // The dialog is built once and reused; its cancel listener reads mKelperTask at cancel
        // time, so it acts on the task most recently stored.
        if(mDialog == null){
            mDialog = new LoadingDialog(CategoryDetailActivity.this);
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if(mKelperTask != null){
                        mKelperTask.setCancel(true);
                    }
                }
            });
        }
        mDialog.show();
    }
    private void dialogDiss(){
        // Does nothing when dialogShow has never run.
        if(mDialog != null){
            mDialog.dismiss();
        }
    }


    private void gotoJDLink(String url, String escapeString) {
        try {
            KeplerAttachParameter keplerAttachParameter = new KeplerAttachParameter();

            // Opening the page returns the task stored for cancellation; progress arrives at
            // mOpenAppAction, and the scheme callback only logs.
            mKelperTask = KeplerApiManager.getWebViewService().openAppWebViewPage(this, url, keplerAttachParameter, mOpenAppAction, 0, new OpenSchemeCallback() {
                @Override
                public void callback(String url) {
                    Log.e("StartActivityForUnion", "openAppWebViewPage 返回结果Scheme callback：" + url);
                }
            });

        } catch (JSONException e) {
            // A JSONException from the Kepler call is printed and leaves mKelperTask unchanged.
            e.printStackTrace();
        }
    }

    private void gotoTaobaoLink(String link, String pid) {
        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setBackUrl("alisdk://");
        // AlibcTrade is asked to open the link natively with the given back URL, and the pid goes
        // in as taoke parameters.
        showParams.setOpenType(OpenType.Native);
        AlibcTaokeParams taokeParams = new AlibcTaokeParams(pid);
        // No extra parameters are sent; the map stays empty, with an initial capacity of 16.
        Map<String, String> exParams = new HashMap<String, String>(16);

        // Both outcomes are only logged through WWPTrace; nothing is shown on screen for a
        // failure.
        AlibcTrade.openByUrl(this, link, showParams, taokeParams, exParams, new AlibcTradeCallback() {
            @Override
            public void onSuccess(int code, Object result) {
                WWPTrace.d(TAG, "onSuccess: " + code);
            }

            @Override
            public void onFailure(int code, String msg) {
                WWPTrace.d(TAG, "open fail: code = " + code + ", msg = " + msg);
            }
        });
    }
}
