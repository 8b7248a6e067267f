/*
 * Builds a home screen inside a vertical scroll view, with a banner, a discount grid, and a row of
 * category tabs above a pager of per-category product lists. onCreateView wires the views, then
 * fills data from the static caches in ShareData before it builds the tabs and the pager, because
 * both read the lists that onLoadData prepares. Two tab bars show the same categories: one sits
 * inline, and a floating copy appears once the inline bar scrolls under the title. Page changes
 * and tab taps keep the pager and both bars on the same index. Reaching the scroll bottom forwards
 * a load-more to the visible category page.
 */
package com.obdedor.wanwupai.home;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.obdedor.wanwupai.product.ProductClassifyListFragment;
import com.obdedor.wanwupai.search.SearchActivity;
import com.obdedor.wanwupai.trace.WWPTrace;
import com.obdedor.wanwupai.utils.BaseAppUtil;
import com.obdedor.wanwupai.utils.DensityUtil;
import com.obdedor.wanwupai.utils.DeviceInfo;
import com.obdedor.wanwupai.utils.ToastUtil;
import com.obdedor.wanwupai.widget.ChildViewPager;
import com.obdedor.wanwupai.widget.ClickGuard;
import com.obdedor.wanwupai.widget.GridSpacingItemDecoration;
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

public class TabHomeFragment extends BaseFragment implements OnTabSelectListener, ViewPager.OnPageChangeListener, IFragmentLoadListener {
    private static final String TAG = "TabHomeFragment";
    /**
     * Holds one list fragment per category, in the same order as the tab titles, so a tab index is
     * also a pager index. It is set to null in onDestroy.
     */
    List<ProductClassifyListFragment> mFragmentList = new ArrayList<>();
    private int _activeCatIndex = 0;

    ScrollBottomView _scrollView;

    LinearLayout _inTitleView;

    RelativeLayout _searchView;
    CommonTabLayout _tabLayout;
    CommonTabLayout _tabMagicLayout;
    private ChildViewPager _viewPager;

    Banner _bannerView;

    RecyclerView _discountRecyclerView;

    /**
     * Created on first data by loadDiscountList, or by loadTestData. It stays null until then, and
     * loadDiscountList uses that to tell first setup from a later refresh.
     */
    DiscountItemAdapter _discountItemAdapter;
    List<DiscountBean> _discountList = new ArrayList<>();

    /**
     * Points at the shared category menu. Tab titles are read from it, so it must be set before
     * initTabLayout runs.
     */
    List<HomeProductMenu> _homeProductTypes;

    private View _rootView;

    /**
     * The arguments bundle is empty, because the fragment reads all its data from ShareData
     * instead.
     */
    public static TabHomeFragment newInstance() {
        TabHomeFragment homeFragment = new TabHomeFragment();
        Bundle args = new Bundle();
        homeFragment.setArguments(args);
        return homeFragment;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle
            savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.tab_home_fragment, container, false);
        _rootView = view;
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
        _tabLayout = _rootView.findViewById(R.id.product_tabs);
        _tabMagicLayout = _rootView.findViewById(R.id.tabs_magic);
        _tabMagicLayout.setVisibility(View.GONE);
        _viewPager = _rootView.findViewById(R.id.leto_viewPager);
        _discountRecyclerView = _rootView.findViewById(R.id.discounts_view);
        _bannerView = _rootView.findViewById(R.id.banner_view);

        // The banner spans the screen width minus a margin on each side, and its height keeps a
        // 466:146 ratio. The margin is truncated to int before it is doubled. For example, a
        // 30.5px margin on a 1080px screen gives a width of 1080 - 60 = 1020 and a height of 146 *
        // 1020 / 466 = 319 after integer division.
        float leftMargin = getResources().getDimension(R.dimen.home_banner_view_magin);
        int bannerWidth = DeviceInfo.getWidth(getActivity()) - (int) leftMargin * 2;
        ViewGroup.LayoutParams paramsBanner = _bannerView.getLayoutParams();
        paramsBanner.width = bannerWidth;
        paramsBanner.height = 146 * bannerWidth / 466;
        _bannerView.setLayoutParams(paramsBanner);


        _scrollView.setOnScrollBottomListener(new ScrollBottomView.OnScrollBottomListener() {
            @Override
            public void onScrollBottom(int type) {
                WWPTrace.d(TAG, "onScrollBottom type" + type);
                // Load-more goes to the category page now showing, when there is one.
                if (_viewPager.getCurrentItem() < mFragmentList.size()) {
                    mFragmentList.get(TabHomeFragment.this._viewPager.getCurrentItem()).loadMore();
                }
            }
        });
        _scrollView.onScrollChangedListener(new ScrollBottomView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                // Reads the inline tab bar's top edge in screen coordinates on every scroll. With
                // a 150px title bar, a top at 120px shows the floating bar and a top at 200px
                // hides it.
                int[] outLocation = new int[2];
                _tabLayout.getLocationOnScreen(outLocation);

                // 分类标签滑到标题栏下方时显示悬浮标签
                if (outLocation[1] < _inTitleView.getHeight()) {
                    _tabMagicLayout.setVisibility(View.VISIBLE);
                } else {
                    _tabMagicLayout.setVisibility(View.GONE);
                }
            }
        });
        _scrollView.setSmoothScrollingEnabled(true);

        // Order matters here: onLoadData fills _homeProductTypes and mFragmentList, which
        // initTabLayout and initViewPager then read. Calling those two first would leave no tabs
        // and an empty pager.
        initBannerView();
        initDiscountList();
        onLoadData();
        loadCategoryList();
        initTabLayout(_tabLayout);
        _tabLayout.setOnTabSelectListener(this);
        initTabLayout(_tabMagicLayout);
        // The floating bar moves the pager with a smooth scroll and copies the choice onto the
        // inline bar, so both bars stay on the same tab.
        _tabMagicLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                _viewPager.setCurrentItem(position, true);
                _tabLayout.setCurrentTab(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        initViewPager();

        return _rootView;
    }

    /**
     * Serves the prebuilt category fragments by index. Titles are empty because the tab bars draw
     * their own labels.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // mFragmentList is nulled in onDestroy, so the count falls back to zero after that.
            return mFragmentList == null ? 0 : mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    private void initViewPager() {
        // Keeps up to three pages on each side of the current one alive, so nearby category lists
        // are not torn down while swiping.
        _viewPager.setOffscreenPageLimit(3);
        _viewPager.addOnPageChangeListener(this);
        FragmentManager fm = getChildFragmentManager();
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(fm);
        _viewPager.setAdapter(tabPagerAdapter);
        _viewPager.setCurrentItem(0, false);
        _viewPager.resetHeight(0);
        // Each touch on the pager asks its parent not to intercept, so the enclosing scroll view
        // does not take over a horizontal swipe. Returning false still lets the pager handle the
        // event itself.
        _viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

    }


    /**
     * Applies the same styling to either tab bar and fills it with one title per category. When
     * _homeProductTypes is null or empty, no tab data is set and the bar stays blank.
     */
    private void initTabLayout(CommonTabLayout tabLayout) {
        tabLayout.setTabPadding(0);
        tabLayout.setIndicatorMargin(0, 2, 0, 0);
        tabLayout.setIconVisible(false);
        tabLayout.setIndicatorWidth(20);
        tabLayout.setIndicatorBounceEnable(true);
        tabLayout.setIndicatorColor(Color.parseColor("#ff3144"));
        tabLayout.setIndicatorCornerRadius(1);
        tabLayout.setIndicatorHeight(3);
        tabLayout.setTabSpaceEqual(true);
        tabLayout.setTextBold(0);
        tabLayout.setTextSelectColor(Color.parseColor("#000000"));
        tabLayout.setTextUnselectColor(Color.parseColor("#000000"));
        tabLayout.setTextsize(16);

        // Tab width is half the screen width converted to dp, minus 30. If that half comes to
        // 180dp, each tab is 150 wide.
        tabLayout.setTabWidth(DensityUtil.px2dip(getActivity(), BaseAppUtil.getDeviceWidth(getActivity()) / 2) - 30);
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        if (_homeProductTypes != null && _homeProductTypes.size() > 0) {
            for (HomeProductMenu item : _homeProductTypes) {
                tabEntities.add(new TabEntity(item.getName(), 0, 0));
            }
            tabLayout.setTabData(tabEntities);
        }
    }

    private void initBannerView() {
        // A single local image is the only banner page.
        List<Integer> images = new ArrayList<>();
        images.add(R.mipmap.home_banner);
        _bannerView.setBannerStyle(1);

        _bannerView.setImageLoader(new BannerLoader());
        //设置切换动画
        _bannerView.setBannerAnimation(Transformer.ZoomOutSlide);
        //设置轮播间隔
        _bannerView.setDelayTime(3000);
        //设置是否自动轮播（不设置则默认自动）
        _bannerView.isAutoPlay(true);
        //设置指示器的位置
        _bannerView.setIndicatorGravity(6);
        //设置点击监听事件
        _bannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                ToastUtil.s(getActivity(), "暂无链接");
            }
        });

        _bannerView.setImages(images).start();
    }

    /**
     * Fills the discount row with seven fixed sample entries in a one-row horizontal grid with 8dp
     * gaps. It appends to _discountList without clearing it, so a second call would show fourteen
     * entries. It also replaces any adapter that loadDiscountList set.
     */
    private void loadTestData() {

        DiscountBean bean1 = new DiscountBean("1", "会员折扣", R.mipmap.home_discount_1, "");
        DiscountBean bean2 = new DiscountBean("2", "领取优惠", R.mipmap.home_discount_2, "");
        DiscountBean bean3 = new DiscountBean("3", "会员折扣", R.mipmap.home_discount_3, "");
        DiscountBean bean4 = new DiscountBean("4", "会员折扣", R.mipmap.home_discount_4, "");
        DiscountBean bean5 = new DiscountBean("5", "会员折扣", R.mipmap.home_discount_5, "");

        DiscountBean bean6 = new DiscountBean("6", "会员折扣", R.mipmap.home_discount_5, "");
        DiscountBean bean7 = new DiscountBean("7", "会员折扣", R.mipmap.home_discount_5, "");
        _discountList.add(bean1);
        _discountList.add(bean2);
        _discountList.add(bean3);
        _discountList.add(bean4);
        _discountList.add(bean5);
        _discountList.add(bean6);
        _discountList.add(bean7);


        _discountItemAdapter = new DiscountItemAdapter(getActivity(), null);
        _discountItemAdapter.setDiscountList(_discountList);
        _discountRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false));
        _discountRecyclerView.addItemDecoration(new GridSpacingItemDecoration(1, GridLayoutManager.HORIZONTAL, DensityUtil.dip2px(getActivity(), 8), false));
        _discountRecyclerView.setAdapter(_discountItemAdapter);

    }

    /**
     * Uses the cached discount list when ShareData already holds one. Otherwise it requests the
     * list and redraws once the request succeeds.
     */
    private void initDiscountList() {
        if (ShareData._homeDiscountBean != null) {
            loadDiscountList();
        } else {
            ApiUtil.getBannerList(getActivity(), new IGetHomeBannerListListener() {
                @Override
                public void onSuccess(List<DiscountBean> result) {
                    // The callback may arrive after the fragment has left its activity, so it
                    // stops when there is no activity or the activity is finishing. Otherwise the
                    // redraw is posted to the UI thread, because views may only be touched there.
                    if (getActivity() == null || getActivity().isFinishing() || getActivity().isFinishing()) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The result argument is not read here. loadDiscountList takes its
                            // data from ShareData._homeDiscountBean and returns early if that is
                            // still null.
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

    /**
     * On first data it builds the adapter and a five-column vertical grid, so seven entries lay
     * out as a row of 5 and a row of 2. On later calls it reuses the adapter and only reloads its
     * list.
     */
    private void loadDiscountList() {
        if (ShareData._homeDiscountBean == null) {
            return;
        }
        if (_discountItemAdapter == null) {
            _discountItemAdapter = new DiscountItemAdapter(getActivity(), null);
            _discountItemAdapter.setDiscountList(ShareData._homeDiscountBean);
            _discountRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5, GridLayoutManager.VERTICAL, false));
            _discountRecyclerView.setAdapter(_discountItemAdapter);
        } else {
            _discountItemAdapter.setDiscountList(ShareData._homeDiscountBean);
            _discountItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds one list fragment per shared category, in menu order, and points _homeProductTypes
     * at the same shared list. With a null or empty shared list nothing changes, so the pager
     * keeps zero pages and no tabs are drawn.
     */
    private void onLoadData() {
        if (ShareData._homeProductType != null && ShareData._homeProductType.size() > 0) {
            _homeProductTypes = ShareData._homeProductType;
            // The list can only be null after onDestroy, so a fresh one is made in that case.
            if (mFragmentList != null) {
                mFragmentList.clear();
            } else {
                mFragmentList = new ArrayList<>();
            }

            for (HomeProductMenu item : ShareData._homeProductType) {
                ProductClassifyListFragment fragment = ProductClassifyListFragment.getInstance(item);
                mFragmentList.add(fragment);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Repeats the touch listener's request on every scroll step, so the scroll view stays out
        // while a page is moving.
        _viewPager.getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onPageSelected(int position) {
        if (_activeCatIndex != position) {
            _activeCatIndex = position;
        }
        _tabMagicLayout.setCurrentTab(position);
        _tabLayout.setCurrentTab(position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void resetHeight(int i) {

    }

    @Override
    public void onTabSelect(int position) {
        if (_viewPager.getCurrentItem() != position) {
            _viewPager.setCurrentItem(position);
        }
        _tabMagicLayout.setCurrentTab(position);
    }

    @Override
    public void onTabReselect(int position) {
        if (_viewPager.getCurrentItem() != position) {
            _viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFragmentList != null) {
            mFragmentList.clear();
        }
        mFragmentList = null;
    }


    private void loadCategoryList() {

    }
}
