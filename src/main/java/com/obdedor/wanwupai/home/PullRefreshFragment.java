/*
 * Builds the home screen from a pull-to-refresh layout around a NestedRecyclerView with two rows
 * from HomeAdapter, a search bar that opens SearchActivity, and a CommonTabLayout strip. It also
 * adds a BottomTabView to the cache container, and its current inner list receives the outer
 * list's nested scrolling. Tab names are copied from ShareData._homeProductType, so loadData must
 * run before initTabLayout. Picking a tab and pulling up to load more are both broadcast on the
 * default EventBus as HomeMagicTabEvent and HomeLoadMoreEvent. HomeAdapter can move the strip's
 * selection back through the IHomeTabChangeListener it is given.
 */
package com.obdedor.wanwupai.home;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.beans.HomeProductMenu;
import com.obdedor.wanwupai.constants.ShareData;
import com.obdedor.wanwupai.events.HomeLoadMoreEvent;
import com.obdedor.wanwupai.events.HomeMagicTabEvent;
import com.obdedor.wanwupai.listener.IFragmentLoadListener;
import com.obdedor.wanwupai.listeners.IHomeTabChangeListener;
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
import com.yu.nested.library.NestedRecyclerView;
import com.yu.nested.library.manager.NestedLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PullRefreshFragment extends BaseNestedFragment implements IFragmentLoadListener, OnTabSelectListener {
    private final static String TAG = PullRefreshFragment.class.getSimpleName();
    private View _rootView;
    protected BaseNestedFragment.BottomTabView mBottomTabView;

    protected NestedRecyclerView mNestedRecyclerView;
    LinearLayout _inTitleView;

    RelativeLayout _searchView;

    CommonTabLayout _tabMagicLayout;

    NestedRecyclerView _recyclerView;
    List<Integer> _homeData = new ArrayList<>();
    HomeAdapter _adapter;
    IHomeTabChangeListener _tabChangeListener;
    List<HomeProductMenu> _homeProductTypes;

    SmartRefreshLayout _refreshLayout;

    /**
     * The arguments Bundle is empty; no setup value travels through it.
     */
    public static PullRefreshFragment newInstance() {
        PullRefreshFragment fragment = new PullRefreshFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Left empty because the bottom tab view's height is set from the outer list's measured height
     * in the post() callback in onCreateView.
     */
    @Override
    public void resetHeight(int height) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        _rootView = inflater.inflate(R.layout.fragment_pull_refresh, container, false);
        // _recyclerView and mNestedRecyclerView refer to the same view, so settings made through
        // either name apply to one list.
        mNestedRecyclerView = _recyclerView = _rootView.findViewById(R.id.recyclerView);
        _refreshLayout = _rootView.findViewById(R.id.refreshLayout);

        _refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                WWPTrace.d(TAG, "onRefresh...");
                if (_refreshLayout != null) {
                    // Only ends the refresh animation after a 200 ms delay; nothing is reloaded on
                    // pull-down.
                    _refreshLayout.finishRefresh(200);
                }

            }
        });
        _refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                //加载更多...
                WWPTrace.d(TAG, "onLoadMore...");
                // The load-more event, carrying 0, is posted only once the adapter exists, and
                // subscribers do the loading. The footer is closed after 200 ms whether or not
                // anything arrived.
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

        
        // The two entries, 0 and 1, are the data handed to HomeAdapter for the outer list.
        _homeData = new ArrayList<>();
        _homeData.add(0);
        _homeData.add(1);

        // Given to HomeAdapter so code in the adapter can change the strip's selected tab without
        // holding the strip itself.
        _tabChangeListener = new IHomeTabChangeListener() {
            @Override
            public void onTab(int index) {
                if (_tabMagicLayout != null) {
                    _tabMagicLayout.setCurrentTab(index);
                }

            }
        };
        _recyclerView.setLayoutManager(new NestedLinearLayoutManager(mNestedRecyclerView.getContext()));
        _adapter = new HomeAdapter(getActivity(), this, _homeData, _tabChangeListener);
        _recyclerView.setAdapter(_adapter);
        _adapter.notifyDataSetChanged();


        // Must come before initTabLayout, because the tab list is copied from ShareData here and
        // initTabLayout builds tabs only from that copy.
        loadData();
        initTabLayout(_tabMagicLayout);
        _tabMagicLayout.setOnTabSelectListener(this);

        mBottomTabView = new BottomTabView(_rootView.getContext(),getChildFragmentManager(), mNestedRecyclerView);
        ((FrameLayout) _rootView.findViewById(R.id.cacheContainer)).addView(mBottomTabView);

        // Deferred with post() because the list has no measured height until its first layout
        // pass; run earlier, the bottom view would get 0.
        mNestedRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mBottomTabView.setViewHeight(mNestedRecyclerView.getMeasuredHeight());
            }
        });

        mNestedRecyclerView.setAdapter(_adapter);
        // Tells the outer list which inner RecyclerView continues its nested scrolling: the one
        // the bottom tab view currently reports.
        mNestedRecyclerView.setChildRecyclerViewHelper(new NestedRecyclerView.ChildRecyclerViewHelper() {
            @Override
            public RecyclerView getCurRecyclerView() {
                return mBottomTabView.getCurRecyclerView();
            }
        });
        // The check stops a repeated onCreateView from registering the same object twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return _rootView;
    }

    private void loadData() {
        // Leaves _homeProductTypes null when the shared list is null or empty, so initTabLayout
        // then sets no tab data.
        if (ShareData._homeProductType != null && ShareData._homeProductType.size() > 0) {
            _homeProductTypes = ShareData._homeProductType;
        }
    }

    private void initTabLayout(CommonTabLayout tabLayout) {
        tabLayout.setTabPadding(0);
        tabLayout.setIndicatorMargin(0, 4, 0, 0);
        tabLayout.setIconVisible(false);
        tabLayout.setIndicatorWidth(20);
        tabLayout.setIndicatorBounceEnable(true);
        tabLayout.setIndicatorColor(Color.parseColor("#ff3144"));
        tabLayout.setIndicatorCornerRadius(1f);
        tabLayout.setIndicatorHeight(3f);
        tabLayout.setTabSpaceEqual(true);

        tabLayout.setTextBold(0); //文字粗体
        tabLayout.setTextSelectColor(Color.parseColor("#000000"));
        tabLayout.setTextUnselectColor(Color.parseColor("#000000"));

        tabLayout.setTextsize(16);

        // Each tab's width is half the device width passed through DensityUtil.px2dip, minus 30.
        // For example, a 1080-wide screen passes 540 in.
        tabLayout.setTabWidth(DensityUtil.px2dip(getActivity(), BaseAppUtil.getDeviceWidth(getActivity()) / 2) - 30);
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        // With no product types the strip is still styled, but setTabData is never called.
        if (_homeProductTypes != null && _homeProductTypes.size() > 0) {
            for (HomeProductMenu e : _homeProductTypes) {
                tabEntities.add(new TabEntity(e.getName(), 0, 0));
            }
            tabLayout.setTabData(tabEntities);
        }
    }


    /**
     * Selecting and reselecting post the same event, so tapping the current tab again still
     * reports its position to subscribers.
     */
    @Override
    public void onTabSelect(int position) {
        EventBus.getDefault().post(new HomeMagicTabEvent(position));
    }

    @Override
    public void onTabReselect(int position) {
        EventBus.getDefault().post(new HomeMagicTabEvent(position));
    }
}
