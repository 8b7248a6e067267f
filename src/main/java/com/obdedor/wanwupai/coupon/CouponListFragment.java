/*
 * Shows a paged list of coupon products for the menu entry stored in the fragment's arguments. On
 * the first view creation, setupUI wires the RecyclerView and SmartRefreshLayout. It then starts a
 * background read of the cached JSON for the menu id and asks ApiUtil for page 1. Pull to refresh
 * and DataRefreshEvent reset paging to page 0 and reload. Load more asks for the next page while
 * _hasMore is true. Each non-null page is written to the cache. _page, _hasMore, _loading and
 * _productList are shared by these paths and are only changed on the main thread, through mHandler
 * posts or, for the initial calls and the refresh listeners, directly.
 */
package com.obdedor.wanwupai.coupon;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.base.BaseFragment;
import com.obdedor.wanwupai.beans.AbstractProductBean;
import com.obdedor.wanwupai.beans.CoupontMenuBean;
import com.obdedor.wanwupai.events.DataRefreshEvent;
import com.obdedor.wanwupai.http.ApiUtil;
import com.obdedor.wanwupai.listeners.IGetCouponProductListListener;
import com.obdedor.wanwupai.utils.DensityUtil;
import com.obdedor.wanwupai.utils.FileExtendUtil;
import com.obdedor.wanwupai.utils.ToastUtil;
import com.obdedor.wanwupai.widget.SpaceGridItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CouponListFragment extends BaseFragment {

    public static final String TAG = "CouponListFragment";

    public static final String PRODUCT_TYPE = "TYPE";
    public static final int PRODUCT_TYPE_RECOMMEND = 0,
            PRODUCT_TYPE_HOT = 1, PRODUCT_TYPE_NEW = 2;

    private CouponListAdapter _adapter;
    public RecyclerView _recyclerView;
    private SmartRefreshLayout _refreshLayout;
    View _emptyView;

    Handler mHandler;

    private String _groupId = "";
    private String _groupName = "";

    /**
     * _page holds the last page asked for; loadPage increments it before each request, so
     * numbering starts at 1.
     */
    private int _page = 0, _limit = 20;
    /**
     * _loading stops a second request from starting while one is in flight, and _hasMore becomes
     * false after an empty or null page.
     */
    private boolean _hasMore = true, _loading = false;
    private List<AbstractProductBean> _productList = new ArrayList<>();

    long lastLoadDataItemPosition;

    View _rootView;

    CoupontMenuBean _couponMenuBean;

    public static Fragment getInstance(CoupontMenuBean couponMenuBean) {
        Fragment frag = new CouponListFragment();
        Bundle data = new Bundle();
        data.putSerializable("coupon_menu", couponMenuBean);
        frag.setArguments(data);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across onCreateView calls and detached from its old parent first,
        // since a view can only have one parent. setupUI and the first load therefore run only
        // once per fragment instance.
        if (_rootView != null) {
            ViewGroup parent = (ViewGroup) _rootView.getParent();
            if (parent != null) {
                parent.removeView(_rootView);
            }
        } else {
            _rootView = inflater.inflate(R.layout.category_fragment_list, container, false);
            mHandler = new Handler(Looper.getMainLooper());
            _page = 0;
            setupUI();
        }
        // The registration check avoids registering twice when the view is created again;
        // unregistering waits until onDestroy, so events still arrive while the view is gone.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        return _rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops runnables that are posted but not yet run, so queued list updates from late
        // responses or events do not run after destroy.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * BACKGROUND delivery runs off the main thread, so the reset and reload are posted to the
     * main-thread handler, keeping the paging state and views on one thread.
     */
    @Subscribe(threadMode =  ThreadMode.BACKGROUND)
    public void onDataRefresh(DataRefreshEvent dataRefreshEvent){
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    _page = 0;
                    _hasMore = true;
                    loadPage();
                }
            });
        }
    }

    private void setupUI() {
        Bundle data = getArguments();
        if(data != null){
            _couponMenuBean = (CoupontMenuBean) data.getSerializable("coupon_menu");
        }

        _recyclerView = _rootView.findViewById(R.id.leto_recyclerView);
        _refreshLayout = _rootView.findViewById(R.id.leto_refreshLayout);
        _emptyView = _rootView.findViewById(R.id.leto_emptyView);

        _adapter = new CouponListAdapter(getActivity(), _productList);
        _recyclerView.setAdapter(_adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        _recyclerView.setLayoutManager(layoutManager);
        _recyclerView.addItemDecoration(new SpaceGridItemDecoration(DensityUtil.dip2px(getActivity(), 8)));
        _refreshLayout.setEnabled(true);
        _refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The footer is closed after a fixed 500 ms whether or not the response has come;
                // with nothing more to load it closes at once.
                if (_hasMore) {
                    loadPage();
                    refreshlayout.finishLoadMore(500);
                } else {
                    refreshlayout.finishLoadMore();
                }
            }
        }).setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // loadPage increments first, so this fetches page 1 again
                _page = 0;
                _hasMore=true;
                loadPage();
                refreshLayout.finishRefresh(500);
            }
        });

        // The cache read is started before the network request; whichever fills _productList
        // first, the network's page 1 replaces it when it arrives.
        onLoadLocalData();
        loadPage();
    }

    private void loadPage() {
        // When a request is skipped, only the empty view is updated, so it matches what the list
        // already holds.
        if (!_hasMore || _loading) {
            if (null != _productList && _productList.size() > 0) {
                _emptyView.setVisibility(View.GONE);
            } else {
                _emptyView.setVisibility(View.VISIBLE);
            }
            return;
        }
            // _loading is set before the request goes out, so a load-more or refresh that comes in
            // meanwhile returns without a second request.
            _loading = true;
            _page++;
            ApiUtil.getCouponProduct(getActivity(), _page, _limit, _couponMenuBean.getId(), _couponMenuBean.getName(), new IGetCouponProductListListener() {
                @Override
                public void onSuccess(List<AbstractProductBean> model) {
                    _loading = false;
                    if (mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != model) {
                                    // The cache holds only the page just received, under a key
                                    // made from the menu id, so after loading page 3 it holds page
                                    // 3 alone.
                                    FileExtendUtil.saveJson(getActivity(), new Gson().toJson(model), "_coupon_product_" + _couponMenuBean.getId());

                                    // Page 1 replaces everything, including items restored from
                                    // the cache, and later pages append.
                                    if (_page == 1) {
                                        _productList.clear();
                                    }
                                    _productList.addAll(model);
                                    // An empty page ends paging and tells the footer there is no
                                    // more data; for example, if page 4 returns no items, later
                                    // load-more swipes just close the footer.
                                    _hasMore = model.size() > 0;
                                        _refreshLayout.setNoMoreData(!_hasMore);
                                    updateListView();
                                } else {
                                    // A null result empties the list only on page 1, and on any
                                    // page it stops further loading.
                                    if (_page == 1) {
                                        if (null != _productList) {
                                            _productList.clear();
                                        }
                                        updateListView();
                                    }
                                    _hasMore = false;
                                }

                                _loading = false;
                            }
                        });
                    }
                }

                @Override
                public void onFail(String errcode, String errmsg) {
                    if (mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The error text is shown as a toast and the list keeps its
                                // current contents.
                                ToastUtil.s(getContext(), errmsg);
                                // The failed page is asked for again on the next load.
                                _page--;
                                _loading = false;
                            }
                        });
                    }
                }
            });
    }


    /**
     * Shows the cached last page while the network request is pending: it fills _productList on
     * the UI thread, and only while the fresh page has not arrived.
     */
    private void onLoadLocalData(){
        // A new single-thread executor is made for each call; shutdown right after submitting lets
        // the queued read finish and then lets the thread end.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        AsyncTask<Integer, Void, Void> task = new AsyncTask<Integer, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Integer... params) {
                String catesJson = null;
                try {
                    catesJson = FileExtendUtil.loadStringFromFile(getActivity(),"_coupon_product_"+_couponMenuBean.getId());
                    if(!TextUtils.isEmpty(catesJson)){
                        final List<AbstractProductBean> cached = new Gson().fromJson(catesJson, new TypeToken<List<AbstractProductBean>>() {
                        }.getType());
                        if(null != cached){
                            // The UI post is skipped once the activity is finishing or destroyed,
                            // and isAdded is checked again on the UI thread because the fragment
                            // may detach in between.
                            if(getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()){
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(isAdded()){
                                            if (_productList.isEmpty()) {
                                                _productList.addAll(cached);
                                            }
                                            updateListView();
                                        }
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any read or parse failure is only printed, so the list stays as it is and
                    // the network result fills it later.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void val) {

            }
        };
        task.executeOnExecutor(executor);
        executor.shutdown();
    }

    /**
     * The empty view follows the fragment's list. The adapter then gets a fresh copy and redraws
     * every row through notifyDataSetChanged.
     */
    private void updateListView() {
        if (null == _productList || _productList.isEmpty()) {
            _emptyView.setVisibility(View.VISIBLE);
        } else {
            _emptyView.setVisibility(View.GONE);
        }
        _adapter.setProductList(_productList);
        _adapter.notifyDataSetChanged();
    }
}
