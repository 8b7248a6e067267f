/*
 * Builds the home tab: a search bar, an auto-playing banner, a grid of discount entries, a row of
 * category tabs and a ViewPager with one product list page for each sub-menu of each menu that has
 * sub-menus. onLoadData turns the shared ShareData._homeProductType menus into one
 * HomeCategoryView per tab plus a map of ProductListFragment keyed by sub-menu id. The pager's
 * pages are laid out flat, one tab's sub-menus after another, so the tab listener and the page
 * listener convert between a flat page position and a tab index or an index within a tab. Each
 * conversion sums getMenuCount over the category views.
 */
package com.obdedor.wanwupai.home;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.obdedor.wanwupai.listeners.IHomeCategoryTabListener;
import com.obdedor.wanwupai.product.ProductListFragment;
import com.obdedor.wanwupai.search.SearchActivity;
import com.obdedor.wanwupai.trace.WWPTrace;
import com.obdedor.wanwupai.utils.BaseAppUtil;
import com.obdedor.wanwupai.utils.DensityUtil;
import com.obdedor.wanwupai.utils.ToastUtil;
import com.obdedor.wanwupai.widget.ClickGuard;
import com.obdedor.wanwupai.widget.GridSpacingItemDecoration;
import com.obdedor.wanwupai.widget.ScrollBottomView;
import com.obdedor.wanwupai.widget.ScrollRecyclerView;
import com.obdedor.wanwupai.widget.tablayout.CommonTabLayout;
import com.obdedor.wanwupai.widget.tablayout.entity.TabEntity;
import com.obdedor.wanwupai.widget.tablayout.listener.CustomTabEntity;
import com.obdedor.wanwupai.widget.tablayout.listener.OnTabSelectListener;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the tab listener, the page listener and the category callback for every
 * HomeCategoryView it creates.
 */
public class TabHomeCategoryLayoutFragment extends BaseFragment implements OnTabSelectListener, ViewPager.OnPageChangeListener, IFragmentLoadListener, IHomeCategoryTabListener {
    private final static String TAG = "TabHomeCategoryLayoutFragment";
    private View _rootView;
    ScrollBottomView _scrollView;
    LinearLayout _inTitleView;
    RelativeLayout _searchView;
    FrameLayout _categoryLayout;
    CommonTabLayout _tabLayout;
    CommonTabLayout _tabMagicLayout;
    private ViewPager _viewPager;

    Banner _bannerView;

    /**
     * Left null when ShareData has no menus, in which case initTabLayout shows no tabs.
     */
    List<HomeProductMenu> _homeProductTypes;
    Fragment _curFragment;
    HomeCategoryView _curTabView;
    /**
     * Index of the tab whose HomeCategoryView is currently inside _categoryLayout; onPageSelected
     * swaps that view only when this index changes.
     */
    private int _tabIndex = 0;

    /**
     * One view per menu that has sub-menus, in menu order, so index i here matches tab i in the
     * tab layout.
     */
    List<HomeCategoryView> _categoryViewList = new ArrayList<>();

    /**
     * Keys are the sub-menu id as a string, so sub-menus that share an id keep only the last
     * fragment, and the pager count drops by one for each repeat.
     */
    HashMap<String, ProductListFragment> _productFragmentList = new HashMap<>();

    ScrollRecyclerView _discountRecyclerView;   //优惠活动列表
    List<DiscountBean> _discountList = new ArrayList<>();
    DiscountItemAdapter _discountItemAdapter;

    /**
     * The arguments bundle is empty; all data comes from ShareData.
     */
    public static TabHomeCategoryLayoutFragment newInstance() {
        TabHomeCategoryLayoutFragment fragment = new TabHomeCategoryLayoutFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        _rootView = inflater.inflate(R.layout.tab_home_fragment_category_layout, container, false);
        _scrollView = _rootView.findViewById(R.id.scroll_view);
        _inTitleView = _rootView.findViewById(R.id.in_title);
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
        _viewPager = _rootView.findViewById(R.id.viewPager);

        _discountRecyclerView = _rootView.findViewById(R.id.discounts_view);
        _bannerView = _rootView.findViewById(R.id.banner_view);

        // The order matters: onLoadData must fill _homeProductTypes before initTabLayout builds
        // the tabs, and the fragment map before initViewPager sets the adapter, whose count is
        // read from that map.
        initBannerView();
        initDiscountList();

        onLoadData();
        loadCategoryList();

        initTabLayout(_tabLayout);
        _tabLayout.setOnTabSelectListener(this);

        initViewPager();

        return _rootView;
    }

    private void initViewPager() {
        // Keeps three pages on each side of the current one alive, so close sub-menus do not
        // rebuild their lists when the user swipes.
        _viewPager.setOffscreenPageLimit(3);
        _viewPager.addOnPageChangeListener(this);

        FragmentManager fragmentManager = getChildFragmentManager();
        _viewPager.setAdapter(new TabPagerAdapter(fragmentManager));
        _viewPager.setCurrentItem(0, false);
        //禁止父布局拦截触摸事件
        _viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event to the pager; the call only stops the enclosing
                // scroll view from taking over horizontal swipes.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    private void initTabLayout(CommonTabLayout tabLayout) {
        tabLayout.setTabPadding(0);
        tabLayout.setIndicatorMargin(0,4,0, 0);
        tabLayout.setIconVisible(false);

        tabLayout.setIndicatorWidth(20);

        tabLayout.setIndicatorBounceEnable(true);
        tabLayout.setIndicatorColor(Color.parseColor("#ff3144"));
        tabLayout.setIndicatorCornerRadius(1);
        tabLayout.setIndicatorHeight(3);
        tabLayout.setTabSpaceEqual(true);
        tabLayout.setTextBold(Typeface.NORMAL); //设置是否加粗
        //tab_select 文字选中色
        tabLayout.setTextSelectColor(Color.parseColor("#000000"));
        //tab_unselect 文字非选中色
        tabLayout.setTextUnselectColor(Color.parseColor("#000000"));
        // For the width set below, a 1080 px screen at density 3 gives 540 px, or 180 dp, which
        // makes each tab 150 dp wide.
        tabLayout.setTextsize(16);

        // The width is half the screen converted to dp, minus 30dp.
        tabLayout.setTabWidth(DensityUtil.px2dip(getActivity(),BaseAppUtil.getDeviceWidth(getActivity()) / 2) - 30);

        ArrayList<CustomTabEntity> leftTabEntities = new ArrayList<>();

        // Menus are filtered the same way onLoadData filters them, so tab positions line up with
        // _categoryViewList; when there are no menus, setTabData is never called.
        if (_homeProductTypes != null && _homeProductTypes.size() > 0) {
            for (HomeProductMenu menu : _homeProductTypes) {
                if (menu != null && menu.getSub() != null && menu.getSub().size() > 0) {
                    leftTabEntities.add(new TabEntity(menu.getName(), 0, 0));
                }
            }
            tabLayout.setTabData(leftTabEntities);
        }
    }

    private void loadCategoryList() {
    }

    private void initBannerView() {
        List<Object> bannerList = new ArrayList<>();
        bannerList.add(R.mipmap.home_banner);
        // Shows one local image, switching every 3000 ms; tapping it only shows a toast saying no
        // link is available.
        _bannerView.setBannerStyle(1);
        _bannerView.setImageLoader(new BannerLoader());
        _bannerView.setBannerAnimation(Transformer.ZoomOutSlide);
        _bannerView.setDelayTime(3000);
        _bannerView.isAutoPlay(true);
        _bannerView.setIndicatorGravity(6);
        _bannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                ToastUtil.s(getActivity(), "暂无链接");
            }
        });

        _bannerView.setImages(bannerList)
                   .start();
    }

    /**
     * Uses the cached ShareData discounts when present; otherwise it requests them and fills the
     * grid on success, while a failure leaves the grid empty.
     */
    private void initDiscountList() {
        if (ShareData._homeDiscountBean != null) {
            loadDiscountList();
        } else {
            ApiUtil.getBannerList(getActivity(), new IGetHomeBannerListListener() {
                @Override
                public void onSuccess(List<DiscountBean> list) {
                    // Skips the update if the hosting activity has already gone, because the
                    // callback can arrive after the fragment has left the screen.
                    if (getActivity() == null || getActivity().isFinishing() || getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    // loadDiscountList reads ShareData rather than the list passed in, and touches
                    // views, so the work runs on the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadDiscountList();
                        }
                    });
                }

                @Override
                public void onFail(String code, String msg) {

                }
            });
        }
    }

    private void  loadDiscountList() {
        if (ShareData._homeDiscountBean == null) {
            return;
        }
        // The first call sets up a 4-column grid with 8 dp spacing; later calls only swap the
        // data, so the spacing decoration is never added twice.
        if (_discountItemAdapter == null) {
            _discountItemAdapter = new DiscountItemAdapter(getActivity(),null);
            _discountItemAdapter.setDiscountList(ShareData._homeDiscountBean);
            _discountRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),4, GridLayoutManager.VERTICAL, false));
            _discountRecyclerView.addItemDecoration(new GridSpacingItemDecoration(1,1, DensityUtil.dip2px(getActivity(),8),true));
            _discountRecyclerView.setAdapter(_discountItemAdapter);
        } else {
            _discountItemAdapter.setDiscountList(ShareData._homeDiscountBean);
            _discountItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the category views and fragments from scratch each time it runs; it returns early,
     * leaving both collections empty, when ShareData has no menus.
     */
    private void onLoadData() {
        if (ShareData._homeProductType == null || ShareData._homeProductType.size() <= 0) {
            return;
        }
        _homeProductTypes = ShareData._homeProductType;
        if (_productFragmentList != null) {
            _productFragmentList.clear();
        } else {
            _productFragmentList = new HashMap<>();
        }
        if (_categoryViewList != null) {
            _categoryViewList.clear();
        } else {
            _categoryViewList = new ArrayList<>();
        }

        ProductListFragment tmpFragment = null;

        for (int i = 0; i < ShareData._homeProductType.size(); i++) {
            HomeProductMenu menu = ShareData._homeProductType.get(i);
            // Menus with no sub-menus get neither a tab nor pages.
            if (menu.getSub() == null || menu.getSub().size() <= 0) {
                continue;
            }
            HomeCategoryView categoryView = new HomeCategoryView(getContext(),menu,this);
            _categoryViewList.add(categoryView);
            for (int j=0; j < menu.getSub().size();j++) {
                // j is the sub-menu's index inside its own menu, not the flat page position.
                tmpFragment = ProductListFragment.getInstance(menu,menu.getSub().get(j),j);
                _productFragmentList.put("" + menu.getSub().get(j).getId(), tmpFragment);
            }
        }

        // Starts by showing the first tab's category view, matching pager position 0.
        if (_categoryViewList != null && _categoryViewList.size() > 0) {
            _categoryLayout.removeAllViews();
            _categoryLayout.addView(_categoryViewList.get(0));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //禁止父布局拦截触摸事件
        _viewPager.getParent().requestDisallowInterceptTouchEvent(true);
    }

    /**
     * Maps the flat page to a tab and to a sub-index. For example, with category views whose
     * getMenuCount values are 3 and 2, page 4 maps to tab 1 and sub-index 1. The category view is
     * swapped only when the tab changes, and then both tab rows are moved to match.
     */
    @Override
    public void onPageSelected(int currentPager) {
        WWPTrace.d(TAG, "onPageSelected: " + currentPager);
        int currentTabIndex = getTabPosition(currentPager);
        WWPTrace.d(TAG, "onPageSelected tab = "+currentTabIndex);
        if (_tabIndex != currentTabIndex) {
            HomeCategoryView view = _categoryViewList.get(currentTabIndex);
            if (view != null) {
                _categoryLayout.removeAllViews();
                _categoryLayout.addView(view);
            }
            _tabIndex = currentTabIndex;
        }

        int selectCategoryMenuIndex = getTabSubPosition(currentPager);

        _categoryViewList.get(currentTabIndex).setMenuIndex(selectCategoryMenuIndex);
        //切换tab
        _tabMagicLayout.setCurrentTab(currentTabIndex);
        _tabLayout.setCurrentTab(currentTabIndex);
    }

    //将tab index 转成实际的viewpager下标
    private int getViewPagerPositionFromTabIndex(int tabIndex) {
        // For counts 3 and 2, tab 1 with menu index 1 gives 3 + 1 = 4; tab 0 returns its own menu
        // index directly.
        int tmpMenuIndex = 0;
        if (tabIndex == 0) {
            HomeCategoryView tmpCategoryView = _categoryViewList.get(tabIndex);
            if (tmpCategoryView != null) {
                return tmpCategoryView.getMenuIndex();
            }
        } else {
            tmpMenuIndex = 0;
            for (int j=0; j < tabIndex; j++) {
                HomeCategoryView tmpCmView = _categoryViewList.get(j);
                tmpMenuIndex += tmpCmView.getMenuCount();
            }
            HomeCategoryView categoryView = _categoryViewList.get(tabIndex);
            if (categoryView != null) {
                tmpMenuIndex += categoryView.getMenuIndex();
            }
        }

        return tmpMenuIndex;
    }

    /**
     * Finds the first tab whose running total of getMenuCount is greater than the page index; for
     * counts 3 and 2, page 2 gives tab 0 and page 3 gives tab 1. A page beyond the total falls
     * back to 0.
     */
    private int getTabPosition(int index) {
        if (index == 0) {
            return 0;
        }

        int tmpSum = 0;
        for (int i=0; i < _categoryViewList.size(); i++) {
            tmpSum += _categoryViewList.get(i).getMenuCount();
            if (tmpSum > index) {
                return i;
            }
        }
        return 0;
    }

    // 判断当前index 是本tab下第几个fragment
    private int getTabSubPosition(int index) {
        if (index == 0) {
            return 0;
        }

        int tmpSum = 0;
        for (int i=0; i < _categoryViewList.size(); i++) {
            tmpSum += _categoryViewList.get(i).getMenuCount();
            if (tmpSum > index) {
                // Subtracting the running total and adding back this tab's count gives the offset
                // from the tab's first page; for page 3 with counts 3 and 2, that is 3 - 5 + 2 =
                // 0.
                return index - tmpSum + _categoryViewList.get(i).getMenuCount();
            }
        }

        return 0;
    }

    @Override
    public void onPageScrollStateChanged(int state) { }

    /**
     * Moves the pager to the page the tab's category view has selected, then shows that tab's
     * category view.
     */
    @Override
    public void onTabSelect(int index) {
        WWPTrace.d(TAG, "onTabSelect position="+index);
        // Set before setCurrentItem, so when onPageSelected runs for the new page it finds the tab
        // unchanged and leaves the view swap to the lines below.
        _tabIndex = index;
        int viewPagerPosition = getViewPagerPositionFromTabIndex(index);
        if (_viewPager.getCurrentItem() != viewPagerPosition) {
            _viewPager.setCurrentItem(viewPagerPosition);
        }
        HomeCategoryView view = _categoryViewList.get(index);
        if (view != null) {
            _categoryLayout.removeAllViews();
            _categoryLayout.addView(view);
        }
    }

    @Override
    public void onTabReselect(int index) {
        _tabIndex = index;
        WWPTrace.d(TAG, "onTabReselect position="+index);
    }

    @Override
    public void resetHeight(int height) {
    }

    @Override
    public void onCategorySelected(HomeProductMenu info,int position) {
        WWPTrace.d(TAG, "onCategorySelected");
    }

    /**
     * Pages come from the fragments that onLoadData prebuilt; getItem looks them up by walking the
     * menus rather than creating new ones.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Returns 0 after onDestroy has cleared the map.
            return _productFragmentList == null ? 0 : _productFragmentList.size();
        }

        @Override
        public Fragment getItem(int i) {
            // Returns null when the position matches no sub-menu, which happens when ShareData has
            // changed since onLoadData ran.
            Fragment fragment = getFragment(i);
            if (fragment == null) {
                WWPTrace.w(TAG, "getFragment exception null");
            } else {
                WWPTrace.d(TAG, "getFragment position=" + i);
            }
            return fragment;
        }

        /**
         * Empties the base adapter's cached fragments and saved states before every instantiation.
         * As a result, the base class always calls getItem and never restores an old page state.
         * If the reflection fails, the trace is printed and the normal base behaviour runs.
         */
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            //清空父类缓存的fragment及其保存状态
            try {
                Field field = this.getClass().getSuperclass().getDeclaredField("mFragments");
                field.setAccessible(true);
                ((ArrayList<Fragment>) field.get(this)).clear();

                Field f_Sub = this.getClass().getSuperclass().getDeclaredField("mSavedState");
                f_Sub.setAccessible(true);
                ((ArrayList<Fragment.SavedState>) f_Sub.get(this)).clear();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            return super.instantiateItem(container, position);
        }

        /**
         * Counts sub-menus in the same menu order used by onLoadData, so flat position n reaches
         * the n-th sub-menu and returns the fragment stored under its id.
         */
        @Nullable
        private Fragment getFragment(int position) {
            if (ShareData._homeProductType == null || ShareData._homeProductType.size() <= 0) {
                return null;
            }
            int curIndex = 0;
            for (int i=0; i < ShareData._homeProductType.size(); i++) {
                HomeProductMenu curMenu = ShareData._homeProductType.get(i);
                if (curMenu.getSub() == null) {
                    continue;
                }
                for(int j=0; j < curMenu.getSub().size(); j++) {
                    if (curIndex == position) {
                        return _productFragmentList.get("" + curMenu.getSub().get(j).getId());
                    }
                    curIndex++;
                }
            }
            return null;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    /**
     * Dropping the map makes getCount report zero for any late adapter call.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (_productFragmentList != null) {
            _productFragmentList.clear();
        }
        _productFragmentList = null;
    }
}
