/*
 * Builds a newer home screen as a pull-to-refresh RecyclerView, whose rows come from HomeAdapter
 * over two fixed entries, plus a floating category tab bar. Work between this fragment and the
 * list runs through EventBus: tab taps post HomeMagicTabEvent, load-more posts HomeLoadMoreEvent,
 * and a HomeDataRefreshEvent makes the adapter redraw. The adapter reports tab changes back
 * through _tabChangeListener, which moves the floating bar. The fragment registers with EventBus
 * when its view is created and unregisters in onDestroy.
 */
package com.obdedor.wanwupai.home;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.base.BaseFragment;
import com.obdedor.wanwupai.beans.HomeProductMenu;
import com.obdedor.wanwupai.constants.ShareData;
import com.obdedor.wanwupai.events.HomeDataRefreshEvent;
import com.obdedor.wanwupai.events.HomeLoadMoreEvent;
import com.obdedor.wanwupai.events.HomeMagicTabEvent;
import com.obdedor.wanwupai.listener.IFragmentLoadListener;
import com.obdedor.wanwupai.listeners.IHomeTabChangeListener;
import com.obdedor.wanwupai.product.ProductClassifyListFragment;
import com.obdedor.wanwupai.search.SearchActivity;
import com.obdedor.wanwupai.trace.WWPTrace;
import com.obdedor.wanwupai.utils.BaseAppUtil;
import com.obdedor.wanwupai.utils.DensityUtil;
import com.obdedor.wanwupai.widget.ClickGuard;
import com.obdedor.wanwupai.widget.tablayout.CommonTabLayout;
import com.obdedor.wanwupai.widget.tablayout.entity.TabEntity;
import com.obdedor.wanwupai.widget.tablayout.listener.CustomTabEntity;
import com.obdedor.wanwupai.widget.tablayout.listener.OnTabSelectListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabHomeNewFragment extends BaseFragment implements IFragmentLoadListener, OnTabSelectListener {
    private static final String TAG = "TabHomeNewFragment";
    List<ProductClassifyListFragment> mFragmentList = new ArrayList<>();

    RecyclerView _recyclerView;

    LinearLayout _inTitleView;

    RelativeLayout _searchView;

    CommonTabLayout _tabMagicLayout;


    List<HomeProductMenu> _homeProductTypes;

    private View _rootView;

    HomeAdapter _adapter;

    /**
     * Holds the row entries handed to HomeAdapter. onCreateView replaces this list with the two
     * values 0 and 1.
     */
    List<Integer> _homeData = new ArrayList<>();

    /**
     * Passed to HomeAdapter so the adapter can move the floating tab bar. It ignores calls once
     * the bar is null.
     */
    IHomeTabChangeListener _tabChangeListener;

    public static TabHomeNewFragment newInstance() {
        TabHomeNewFragment homeFragment = new TabHomeNewFragment();
        Bundle args = new Bundle();
        homeFragment.setArguments(args);
        return homeFragment;
    }


    SmartRefreshLayout _refreshLayout;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle
            savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.tab_home_fragment_new, container, false);
        _rootView = view;
        _recyclerView = _rootView.findViewById(R.id.recyclerView);


        _refreshLayout = _rootView.findViewById(R.id.refreshLayout);
        // Pull-to-refresh loads nothing itself; it only closes the refresh indicator after 200 ms.
        _refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                WWPTrace.d(TAG, "onRefresh...");
                if (_refreshLayout != null) {
                    _refreshLayout.finishRefresh(200);
                }

            }
        });
        _refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                WWPTrace.d(TAG, "onLoadMore...");

                // Load-more is broadcast on EventBus rather than called on a list, and only once
                // the adapter exists. The footer is closed after 200 ms whatever happens to the
                // request.
                if (_adapter != null) {
                    EventBus.getDefault().post(new HomeLoadMoreEvent(0));
                }
                if (_refreshLayout != null) {
                    _refreshLayout.finishLoadMore(200);
                }
            }
        });
        _refreshLayout.setEnableRefresh(true);
        _refreshLayout.setEnableLoadMore(true);
        _inTitleView = _rootView.findViewById(R.id.in_title);
        _searchView = _rootView.findViewById(R.id.leto_rl_search);
        _searchView.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                SearchActivity.start(getActivity());
                return true;
            }
        });

        _tabMagicLayout = _rootView.findViewById(R.id.tabs_magic);

        _homeData = new ArrayList<>();
        _homeData.add(0);
        _homeData.add(1);

        // Default row params are full width and content height, so rows created without params
        // stretch across the list and size to their content.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        _recyclerView.setLayoutManager(layoutManager);
        _tabChangeListener = new IHomeTabChangeListener() {
            @Override
            public void onTab(int position) {
                if (_tabMagicLayout != null) {
                    _tabMagicLayout.setCurrentTab(position);
                }
            }
        };
        _adapter = new HomeAdapter(getActivity(), this, _homeData, _tabChangeListener);
        _recyclerView.setAdapter(_adapter);
        _adapter.notifyDataSetChanged();

        // loadData must run before initTabLayout, which reads _homeProductTypes for the tab
        // titles.
        loadData();
        initTabLayout(_tabMagicLayout);
        _tabMagicLayout.setOnTabSelectListener(this);


        // The check avoids registering twice when the view is created again for the same fragment,
        // which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return _rootView;
    }


    private void loadData() {
        // Only a non-empty shared menu is taken. Otherwise _homeProductTypes keeps its old value,
        // and on a first run the tab bar gets no titles.
        if (ShareData._homeProductType != null && ShareData._homeProductType.size() > 0) {
            _homeProductTypes = ShareData._homeProductType;
        }

    }

    /**
     * Uses the same styling as the inline-tab home screen, except for a top indicator margin of 4
     * instead of 2. With no categories, no tab data is set.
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
        tabLayout.setTextSelectColor(Color.parseColor("#000000"));
        tabLayout.setTextUnselectColor(Color.parseColor("#000000"));
        tabLayout.setTextsize(16);

        tabLayout.setTabWidth(DensityUtil.px2dip(getActivity(), BaseAppUtil.getDeviceWidth(getActivity()) / 2) - 30);
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        if (_homeProductTypes != null && _homeProductTypes.size() > 0) {
            for (HomeProductMenu item : _homeProductTypes) {
                tabEntities.add(new TabEntity(item.getName(), 0, 0));
            }
            tabLayout.setTabData(tabEntities);
        }
    }

    @Override
    public void onTabSelect(int position) {
        EventBus.getDefault().post(new HomeMagicTabEvent(position));
    }

    @Override
    public void onTabReselect(int position) {
        EventBus.getDefault().post(new HomeMagicTabEvent(position));
    }

    @Override
    public void resetHeight(int i) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFragmentList != null) {
            mFragmentList.clear();
        }
        mFragmentList = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread because it touches the adapter; events posted from any thread are
     * delivered there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshData(HomeDataRefreshEvent event) {
        WWPTrace.d(TAG, "onRefreshData");
        if (_adapter != null) {
            _adapter.notifyDataSetChanged();
        }

    }


}
