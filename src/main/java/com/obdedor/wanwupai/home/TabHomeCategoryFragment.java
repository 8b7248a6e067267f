/*
 * Builds the home tab with a banner carousel, a five-column discount grid and a category area
 * whose tabs drive a ViewPager of ProductListFragment pages. The banner, discount and category
 * data are read from static lists in ShareData; when the banner or discount list is not there yet,
 * it is requested through ApiUtil and applied on the UI thread. onCreateView must call onLoadData
 * before initTabLayout and initViewPager, because those read the menu list and page list that it
 * fills. Each menu with a non-empty sub list yields one tab, one page and one HomeCategoryView at
 * the same index, and every tab or page change swaps the matching category view into the category
 * layout.
 */
package com.obdedor.wanwupai.home;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.base.BaseFragment;
import com.obdedor.wanwupai.beans.DiscountBean;
import com.obdedor.wanwupai.beans.HomeProductMenu;
import com.obdedor.wanwupai.constants.ShareData;
import com.obdedor.wanwupai.http.ApiUtil;
import com.obdedor.wanwupai.listener.BannerLoader;
import com.obdedor.wanwupai.listener.IFragmentLoadListener;
import com.obdedor.wanwupai.listeners.IGetHomeBannerListListener;
import com.obdedor.wanwupai.listeners.IGetHomeBannerModeListener;
import com.obdedor.wanwupai.listeners.IHomeCategoryTabListener;
import com.obdedor.wanwupai.product.ProductListFragment;
import com.obdedor.wanwupai.search.SearchActivity;
import com.obdedor.wanwupai.trace.WWPTrace;
import com.obdedor.wanwupai.utils.BaseAppUtil;
import com.obdedor.wanwupai.utils.DensityUtil;
import com.obdedor.wanwupai.utils.DeviceInfo;
import com.obdedor.wanwupai.utils.ToastUtil;
import com.obdedor.wanwupai.widget.ChildViewPager;
import com.obdedor.wanwupai.widget.ClickGuard;
import com.obdedor.wanwupai.widget.ScrollBottomView;
import com.obdedor.wanwupai.widget.tablayout.CommonTabLayout;
import com.obdedor.wanwupai.widget.tablayout.entity.TabEntity;
import com.obdedor.wanwupai.widget.tablayout.listener.CustomTabEntity;
import com.obdedor.wanwupai.widget.tablayout.listener.OnTabSelectListener;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own inline tab strip, the ViewPager's page changes and each HomeCategoryView's
 * sub-category picks, and keeps all of them pointing at the same index.
 */
public class TabHomeCategoryFragment extends BaseFragment implements OnTabSelectListener,
        ViewPager.OnPageChangeListener, IFragmentLoadListener, IHomeCategoryTabListener {

    private static final String TAG = TabHomeCategoryFragment.class.getSimpleName();

    /**
     * Outer scroller that reports reaching the bottom, which loads more items into the current
     * product page.
     */
    ScrollBottomView _scrollView;
    FrameLayout _categoryLayout;
    RecyclerView _discountRecyclerView;
    RelativeLayout _searchView;
    Banner _bannerView;
    CommonTabLayout _tabLayout;
    /**
     * Second copy of the tab strip, pinned under the title bar; it is visible only while the
     * inline strip has scrolled up behind the title.
     */
    CommonTabLayout _tabMagicLayout;
    View _inTitleView;
    View _titleBgView;
    private View _rootView;
    DiscountItemAdapter _discountItemAdapter;
    List<DiscountBean> _discountList;

    /**
     * One product page per menu that has sub-menus, index-aligned with _categoryViewList and the
     * tab entries; the pager adapter serves these instances directly.
     */
    List<ProductListFragment> _fragmentList;
    /**
     * Holds the same list object as ShareData._homeProductType once onLoadData has run; it stays
     * null if that list was empty.
     */
    List<HomeProductMenu> _homeProductTypes;
    /**
     * 当前viewpager 的显示位置
     */
    private int _tabIndex = 0;
    HomeCategoryView _curTabView;
    /**
     * Category views in tab order; position N here belongs to tab N and page N.
     */
    List<HomeCategoryView> _categoryViewList = new ArrayList<>();
    private ChildViewPager _viewPager;

    /**
     * The arguments bundle is empty; the fragment takes all of its data from ShareData.
     */
    public static TabHomeCategoryFragment newInstance() {
        TabHomeCategoryFragment fragment = new TabHomeCategoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The lists are created here so the adapter and onLoadData can use them before any data
     * arrives.
     */
    public TabHomeCategoryFragment() {
        _fragmentList = new ArrayList<ProductListFragment>();
        _discountList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with attachToRoot false, so the caller attaches the returned view.
        _rootView = inflater.inflate(R.layout.tab_home_fragment_category,
                container, false);
        _scrollView = _rootView.findViewById(R.id.scroll_view);
        _inTitleView = _rootView.findViewById(R.id.in_title);
        _titleBgView = _rootView.findViewById(R.id.title_bg);
        // The title background starts fully transparent and becomes opaque as the banner scrolls
        // under the title bar.
        _titleBgView.setAlpha(0);
        _searchView = _rootView.findViewById(R.id.leto_rl_search);
        _searchView.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                SearchActivity.start(getActivity());
                return true;
            }
        });
        _categoryLayout = _rootView.findViewById(R.id.layout_category);

        _tabLayout = _rootView.findViewById(R.id.product_tabs);
        _tabMagicLayout = _rootView.findViewById(R.id.tabs_magic);
        _tabMagicLayout.setVisibility(View.GONE);

        _viewPager = _rootView.findViewById(R.id.leto_viewPager);
        _discountRecyclerView = _rootView.findViewById(R.id.discounts_view);
        _bannerView = _rootView.findViewById(R.id.banner_view);
        // The margin is cast to int before doubling, so a fractional margin is truncated first.
        // Example: screen 1080px, margin 30px gives width 1020 and height 1020*146/466 = 319 after
        // integer division.
        float bannerMargin = getResources().getDimension(R.dimen.home_banner_view_magin);
        int wid = DeviceInfo.getWidth(getActivity()) - ((int) bannerMargin*2);
        ViewGroup.LayoutParams bannerParams = _bannerView.getLayoutParams();
        bannerParams.width = wid;
        bannerParams.height = wid*146/466; //屏幕宽度减去两侧边距作为banner宽度，按比例算banner高度
        _bannerView.setLayoutParams(bannerParams);


        _scrollView.setOnScrollBottomListener(new ScrollBottomView.OnScrollBottomListener() {
            @Override
            public void onScrollBottom(int code) {
                WWPTrace.d(TAG, "onScrollBottom type = " + code);
                // getItem returns the prebuilt fragment from _fragmentList, or null when the list
                // is empty or the current item is past its end, so the null check below covers
                // that case.
                TabPagerAdapter pagerFragment = (TabPagerAdapter) _viewPager.getAdapter();
                ProductListFragment productListFragment = (ProductListFragment) pagerFragment
                        .getItem(_viewPager.getCurrentItem());
                if (null != productListFragment) {
                    productListFragment.loadMore();
                } else {
                    WWPTrace.e(TAG, "onScrollBottom fail fragment = null ");
                }
            }
        });

        _scrollView.onScrollChangedListener(new ScrollBottomView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) {
                // top is the banner's y position on screen. With titleHeight 150 and 10dp = 30px,
                // maxHeight is 120: top 100 gives alpha 1, top 240 gives 120/240 = 0.5, top 150
                // gives 0. The last branch runs only with top above zero, so it never divides by
                // zero.
                int[] location = new int[2];
                _bannerView.getLocationOnScreen(location);
                int top = location[1];
                int titleHeight = _inTitleView.getHeight();
                int maxHeight = titleHeight - DensityUtil.dip2px(getActivity(),10);//图片突然消失速度过快，需要提前替换成显示标题
                if (top < maxHeight) {
                    _titleBgView.setAlpha(1);
                } else if(top <= 0 ){
                    _titleBgView.setAlpha(0);
                } else if (top == titleHeight) {
                    _titleBgView.setAlpha(0);
                }else{
                    _titleBgView.setAlpha(maxHeight*1.0f/top);
                }
                //计算tab位置显示不同的tablayout
                int[] location2 = new int[2];
                _tabLayout.getLocationOnScreen(location2);
                int top2 = location2[1];
                // The pinned strip appears once the inline strip's screen top is above the bottom
                // of the title bar, and hides again when it scrolls back down.
                if(top2 < _inTitleView.getHeight()) {
                    _tabMagicLayout.setVisibility(View.VISIBLE);
                }else {
                    _tabMagicLayout.setVisibility(View.GONE);
                }


            }
        });
        _scrollView.setSmoothScrollingEnabled(true);

        initBannerMode();
        initDiscountList();

        // These must run in this order: onLoadData fills _homeProductTypes and the page and view
        // lists that the tab strips and the pager read next.
        onLoadData();//加载商品类目列表
        loadCategoryList();
        initTabLayout(_tabLayout);
        _tabLayout.setOnTabSelectListener(this);

        initTabLayout(_tabMagicLayout);
        // The pinned strip moves the pager and category area itself, then mirrors the choice onto
        // the inline strip so both show the same tab.
        _tabMagicLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                _viewPager.setCurrentItem(position, true);
                _viewPager.resetHeight(position);
                // Throws IndexOutOfBoundsException if position is not below the number of category
                // views. In practice position is a tab index from the same filtered menu list, so it
                // stays in range.
                HomeCategoryView categoryView = _categoryViewList.get(position);
                if (categoryView != null) {
                    _categoryLayout.removeAllViews();
                    _categoryLayout.addView(categoryView);
                }

                _tabLayout.setCurrentTab(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        initViewPager();
        return _rootView;
    }

    private void initViewPager() {
        // Keeps up to three pages on each side of the current one alive instead of destroying
        // them.
        _viewPager.setOffscreenPageLimit(3);
        _viewPager.addOnPageChangeListener(this);
        FragmentManager fragmentManager = getChildFragmentManager();
        _viewPager.setAdapter(new TabPagerAdapter(fragmentManager));
        _viewPager.setCurrentItem(0, false);
        _viewPager.resetHeight(0);
        // Asking the parents not to intercept lets horizontal swipes reach the pager inside the
        // vertical scroller; returning false leaves the pager to handle the event.
        _viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    /**
     * Both tab strips are styled identically here, so any style change applies to both.
     */
    private void initTabLayout(CommonTabLayout tabLayout) {
        tabLayout.setTabPadding(0);
        tabLayout.setIndicatorMargin(0, 4, 0, 0);
        tabLayout.setIconVisible(false);
        tabLayout.setIndicatorWidth(20);
        tabLayout.setIndicatorBounceEnable(true);
        tabLayout.setIndicatorColor(Color.parseColor("#3f71f1"));
        tabLayout.setIndicatorCornerRadius(1);
        tabLayout.setIndicatorHeight(3);
        tabLayout.setTabSpaceEqual(true);
        tabLayout.setTextBold(0);
        tabLayout.setTextSelectColor(Color.parseColor("#3f71f1"));
        tabLayout.setTextUnselectColor(Color.parseColor("#000000"));
        tabLayout.setTextsize(16);
        // The tab width is half the screen width converted to dp, minus 30dp.
        tabLayout.setTabWidth(DensityUtil.px2dip(getActivity(),BaseAppUtil.getDeviceWidth(getActivity())/2) - 30);
        ArrayList<CustomTabEntity> entities = new ArrayList<>();
        if (_homeProductTypes != null && _homeProductTypes.size() > 0) {
            for (int i = 0; i < _homeProductTypes.size(); i++) {
                HomeProductMenu menu = _homeProductTypes.get(i);
                // Uses the same non-empty sub-menu filter as onLoadData, so tab i lines up with
                // page i. When _homeProductTypes is null or empty, setTabData is never called and
                // the strip has no tabs.
                if (menu != null && menu.getSub() != null && menu.getSub().size() > 0) {
                    entities.add(new TabEntity(menu.getName(), 0,0));
                }
            }
            tabLayout.setTabData(entities);
        }
    }

    private void initBannerMode() {
        if (ShareData._homeBannerMode != null) {
            initBannerView();
        } else {
            // initBannerView reads ShareData._homeBannerMode, not the list passed to onSuccess. If
            // the request fails, the banner is left without images.
            ApiUtil.getBannerModeList(getActivity(), new IGetHomeBannerModeListener() {
                @Override
                public void onSuccess(List<DiscountBean> discountList) {
                    // The callback may arrive after the activity has gone, so the UI work is
                    // skipped unless it is still running.
                    if(BaseAppUtil.isRunning(getActivity())){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initBannerView();
                            }
                        });
                    }
                }

                @Override
                public void onFail(String errcode, String errmsg) {

                }
            });
        }
    }

    private void initBannerView() {
        // Only entries with a non-empty picture URL become banner images.
        List<String> bannerList = new ArrayList<>();
        if (ShareData._homeBannerMode != null) {
            for(DiscountBean discountBean : ShareData._homeBannerMode) {
                if(!TextUtils.isEmpty(discountBean.getPicUrl()))
                    bannerList.add(discountBean.getPicUrl());
            }
        }
        // 设置样式
        _bannerView.setBannerStyle(1);
        // 设置图片加载器
        _bannerView.setImageLoader(new BannerLoader());
        // 设置轮播的动画效果
        _bannerView.setBannerAnimation(Transformer.ZoomOutSlide);
        // 设置轮播间隔时间
        _bannerView.setDelayTime(3000);
        // 设置是否为自动轮播
        _bannerView.isAutoPlay(true);
        // 设置指示器的位置，小点点，左中右。
        _bannerView.setIndicatorGravity(6);
        // 设置点击事件
        _bannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // A click position with no matching entry in _homeBannerMode shows a "no link"
                // toast instead of running a banner action.
                if (ShareData._homeBannerMode == null || ShareData._homeBannerMode.size() <= 0 ||
                        !(ShareData._homeBannerMode.size() > position)) {
                    ToastUtil.s(getActivity(), "暂无链接");
                    return;
                }
                // 点击
                BaseAppUtil.doBannerAction(getActivity(),ShareData._homeBannerMode.get(position));
            }
        });
        // 所有设置参数方法都放在此方法之前执行
        _bannerView.setImages(bannerList).start();
    }

    private void initDiscountList() {
        if (ShareData._homeDiscountBean != null) {
            loadDiscountList();
        } else {
            // On success, loadDiscountList reads ShareData._homeDiscountBean, not the callback's
            // list; on failure the grid stays empty.
            ApiUtil.getBannerList(getActivity(), new IGetHomeBannerListListener() {
                    @Override
                    public void onSuccess(List<DiscountBean> discountList) {
                        if (getActivity() == null || getActivity().isFinishing() || getActivity().isFinishing()) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadDiscountList();
                            }
                        });

                    }

                    @Override
                    public void onFail(String errcode, String errmsg) {

                    }
                });
        }

    }

    /**
     * Creates the adapter and grid on the first call; later calls only swap the data and notify
     * the adapter.
     */
    private void loadDiscountList() {
        if (ShareData._homeDiscountBean == null) {
            return;
        }
        if (_discountItemAdapter == null) {
            _discountItemAdapter = new DiscountItemAdapter(getActivity(), null);
            _discountItemAdapter.setDiscountList(ShareData._homeDiscountBean);
            // The grid has five columns and vertical scrolling is turned off, so the outer scroll
            // view does all the scrolling and the grid shows every row.
            GridLayoutManager manager = new GridLayoutManager(_rootView.getContext(), 5, GridLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            _discountRecyclerView.setLayoutManager(manager);
            _discountRecyclerView.setAdapter(_discountItemAdapter);
        } else {
            _discountItemAdapter.setDiscountList(ShareData._homeDiscountBean);
            _discountItemAdapter.notifyDataSetChanged();
        }
    }

    private void onLoadData() {
        // With no category data the method returns at once, leaving the lists empty; the pager
        // then has zero pages and the tab strips get no data.
        if (ShareData._homeProductType == null || ShareData._homeProductType.size() <= 0) {
            return;
        }

        _homeProductTypes = ShareData._homeProductType;

        // Clearing before rebuilding keeps the three index-aligned lists from gaining duplicate
        // entries if this runs again.
        if (_fragmentList != null) {
            _fragmentList.clear();
        } else {
            _fragmentList = new ArrayList<>();
        }
        if (_categoryViewList != null) {
            _categoryViewList.clear();
        } else {
            _categoryViewList = new ArrayList<>();
        }

        for(int index = 0; index < ShareData._homeProductType.size();index++) {
            HomeProductMenu menu = ShareData._homeProductType.get(index);
            // Menus without sub-menus are skipped here, in initTabLayout too. Each new page starts
            // on the menu's first sub-menu with index 0.
            if (menu.getSub() != null && menu.getSub().size() > 0) {
                HomeCategoryView mainView = new HomeCategoryView(getContext(),menu,this);
                _categoryViewList.add(mainView);

                ProductListFragment productListFragment = ProductListFragment.getInstance(menu,
                        menu.getSub().get(0),0);
                _fragmentList.add(productListFragment);
            }
        }
        // The first category view is shown at once, matching the pager's initial page 0.
        if (_categoryViewList != null && _categoryViewList.size() > 0 ) {
            _categoryLayout.removeAllViews();
            _categoryLayout.addView(_categoryViewList.get(0));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Re-sent on every scroll step so the outer scroller does not take over a swipe in
        // progress.
        _viewPager.getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void resetHeight(int current) {
    }

    /**
     * Keeps _tabIndex, both tab strips and the category area in line with the page, whether the
     * change came from a swipe or a tab.
     */
    @Override
    public void onPageSelected(int position) {
        WWPTrace.d(TAG, "onPageSelected: " + position);
        if (_tabIndex != position) {
            _tabIndex = position;
        }
        _tabMagicLayout.setCurrentTab(position);
        _tabLayout.setCurrentTab(position);

        HomeCategoryView categoryView = _categoryViewList.get(position);
        if (categoryView != null) {
            _categoryLayout.removeAllViews();
            _categoryLayout.addView(categoryView);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Maps a tab index to a flat position by adding up getMenuCount of each earlier category view
     * and then adding the selected view's getMenuIndex. Example: counts [3, 4] with index 1 and
     * menu index 2 give 3 + 2 = 5.
     */
    private int getViewPagerPositionFromTabIndex(int index) {
        int position = 0;
        if (index == 0) {
            HomeCategoryView categoryView = _categoryViewList.get(index);
            if (categoryView != null) {
                return categoryView.getMenuIndex();
            }
            return position;
        }
        for (int physicIndex = 0; physicIndex < index; physicIndex++) {
            HomeCategoryView categoryView = _categoryViewList.get(physicIndex);
            position += categoryView.getMenuCount();
        }
        HomeCategoryView categoryView = _categoryViewList.get(index);
        if (categoryView != null) {
            position+=categoryView.getMenuIndex();
        }
        return position;
    }
    /**
     * Finds which category view a flat index falls into by keeping a running count. Example:
     * counts [3, 4] and index 4 give 1. Indexes past the total return 0.
     */
    private int getTabPosition(int index){
        if(index == 0){
            return 0;
        }
        int count = 0;
        for(int physicIndex = 0;physicIndex < _categoryViewList.size(); physicIndex++){
            HomeCategoryView categoryView = _categoryViewList.get(physicIndex);
            count += categoryView.getMenuCount();
            if(count > index){
                return physicIndex;
            }
        }
        return 0;
    }
    /**
     * Returns the offset inside the category view found the same way. Example: counts [3, 4] and
     * index 4 give 4 - 7 + 4 = 1.
     */
    private int getTabSubPosition(int index){
        if(index == 0){
            return 0;
        }
        int count = 0;
        for(int physicIndex = 0;physicIndex < _categoryViewList.size(); physicIndex++){
            HomeCategoryView categoryView = _categoryViewList.get(physicIndex);
            count += categoryView.getMenuCount();
            if(count > index){
                return index - count + categoryView.getMenuCount();
            }
        }
        return 0;
    }

    @Override
    public void onTabSelect(int position) {
        WWPTrace.d(TAG, "onTabSelect position=" + position);
            _tabIndex = position;
            // The pager is moved only when it is not already on this tab.
            if (_viewPager.getCurrentItem()!=position) {
                _viewPager.setCurrentItem(position);
            }

            _viewPager.resetHeight(position);
            // Same swap as in onPageSelected, done here as well so the category area changes
            // together with the tab.
            HomeCategoryView categoryView = _categoryViewList.get(position);
            if (categoryView != null) {
                _categoryLayout.removeAllViews();
                _categoryLayout.addView(categoryView);
            }
            _tabMagicLayout.setCurrentTab(position);
    }

    @Override
    public void onTabReselect(int position) {
        // Reselecting records the index but does not change the page or the category view.
        _tabIndex = position;
        WWPTrace.d(TAG, "onTabReselect position=" + position);
    }

    /**
     * Applies the picked sub-menu to the page at _tabIndex, so it relies on _tabIndex already
     * matching the shown page; onPageSelected and the tab handlers keep it that way.
     */
    @Override
    public void onCategorySelected(HomeProductMenu menu, int index) {
        WWPTrace.d(TAG, "onCategorySelected");
        WWPTrace.d(TAG, "onCategorySelected， set index = " + getViewPagerPositionFromTabIndex(_tabMagicLayout.getCurrentTab()));
        _fragmentList.get(_tabIndex).setCategoryId(menu.getSub().get(index),index);

    }

    /**
     * The pages are the prebuilt fragments in _fragmentList, in tab order. When the list is null
     * there are zero pages, and a position past the list has no fragment.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return _fragmentList == null ? 0 : _fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return _fragmentList == null || position >= _fragmentList.size() ? null : _fragmentList.get(position);
        }

        /**
         * Titles come from the tab strips, so the pager supplies an empty one.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once the list is nulled, the adapter reports zero pages and getItem returns null.
        if (_fragmentList != null) {
            if (!_fragmentList.isEmpty()) {
                _fragmentList.clear();
            }
            _fragmentList = null;
        }

    }


    private void loadCategoryList() {
    }

}
