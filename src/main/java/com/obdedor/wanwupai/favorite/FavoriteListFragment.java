/*
 * Shows one type of favorited items as a paged, pull-to-refresh list, filling it first from a JSON
 * file saved on the device and then from the network. The view is inflated once, and setupUI reads
 * the type from the arguments, wires the views, starts the file read in the background and
 * requests the first page. loadPage is gated by _hasMore and _loading, and its replies reach the
 * main thread through mHandler. A first page replaces the list and rewrites the file named after
 * the type. Refresh events reset paging, while edit mode, selection and deletion all change the
 * _productList that the adapter also holds.
 */
package com.obdedor.wanwupai.favorite;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.base.BaseFragment;
import com.obdedor.wanwupai.beans.FavoriteProductBean;
import com.obdedor.wanwupai.events.DataRefreshEvent;
import com.obdedor.wanwupai.events.FavoriteEvent;
import com.obdedor.wanwupai.events.TabSwitchEvent;
import com.obdedor.wanwupai.home.HomeActivity;
import com.obdedor.wanwupai.http.ApiUtil;
import com.obdedor.wanwupai.listeners.ICommonListener;
import com.obdedor.wanwupai.listeners.IFavoriteSelectListener;
import com.obdedor.wanwupai.listeners.IGetFavoriteListListener;
import com.obdedor.wanwupai.utils.DensityUtil;
import com.obdedor.wanwupai.utils.FileExtendUtil;
import com.obdedor.wanwupai.widget.ClickGuard;
import com.obdedor.wanwupai.widget.SpaceGridItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Passed to the adapter as its IFavoriteSelectListener, so each selection change in a row comes
 * back to onSelect here for a recount.
 */
public class FavoriteListFragment extends BaseFragment implements IFavoriteSelectListener {
    public static final String TAG = "FavoriteListFragment";
    /**
     * Argument key written by getInstance and read in setupUI; the type also ends the file name,
     * so TYPE_COUPON reads and writes "_favorite_product_1".
     */
    public static final String PRODUCT_TYPE = "TYPE";
    public static final int TYPE_PRODUCT = 0;
    public static final int TYPE_COUPON = 1;
    public static final int TYPE_RANK = 2;


    /**
     * The type goes in the argument Bundle rather than a field, so setupUI can read it with
     * getArguments.
     */
    public static FavoriteListFragment getInstance(int type) {
        FavoriteListFragment instance = new FavoriteListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PRODUCT_TYPE, type);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Kept after the first inflate and returned again by later onCreateView calls instead of
     * inflating a new layout.
     */
    View _rootView;
    private FavoriteListAdapter _adapter;

    /**
     * Receives this fragment's type and its current selected count from onSelect; may stay null.
     */
    IFavoriteSelectListener _selectListener;

    //View
    public RecyclerView _recyclerView;
    SmartRefreshLayout _refreshLayout;
    View _emptyView;
    TextView _noDataView, _gotoHomeView;
    /**
     * Main-looper handler for network and event replies; null before the first onCreateView and
     * after onDestroy, and every post checks for that.
     */
    Handler mHandler;

    private int _type;
    /**
     * Number of the last page requested; 0 means nothing has been requested since the last reset.
     */
    private int _page = 0;
    /**
     * Page size sent to the server, and also the cut-off for _hasMore: a page shorter than this
     * ends paging.
     */
    private int _limit = 20;
    private boolean _hasMore = true;
    /**
     * True while a request is in flight, so a second load-more or refresh cannot send an
     * overlapping request.
     */
    private boolean _loading = false;
    /**
     * The same list object is handed to the adapter and changed in place, so each change needs a
     * notify call.
     */
    private List<FavoriteProductBean> _productList = new ArrayList<>();

    /**
     * Last edit state applied, so setEditEnable does work only when the state changes.
     */
    private boolean _enableEdit = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused root may still sit in its old container, and Android refuses to add a view that
        // already has a parent, so it is detached first.
        if (_rootView != null) {
            ViewGroup parent = (ViewGroup) _rootView.getParent();
            if (parent != null) {
                parent.removeView(_rootView);
            }
        } else {
            _rootView = inflater.inflate(R.layout.favorite_fragment_list, container, false);
            mHandler = new Handler(Looper.getMainLooper());
            _page = 0;
            setupUI();
        }
        // EventBus rejects a second registration of the same subscriber, and onCreateView can run
        // more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return _rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            // A reply that comes after this posts nothing.
            mHandler = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on a background thread, so the reset and the load are posted to the main looper
     * before they touch paging state or views.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDataRefresh(DataRefreshEvent event) {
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
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no argument Bundle, _type keeps its default 0, which is TYPE_PRODUCT.
            _type = bundle.getInt(PRODUCT_TYPE, TYPE_PRODUCT);
        }

        _recyclerView = _rootView.findViewById(R.id.recyclerView);
        _refreshLayout = _rootView.findViewById(R.id.refreshLayout);
        _emptyView = _rootView.findViewById(R.id.ll_emptyView);
        _noDataView = _rootView.findViewById(R.id.tv_no_comment);
        _gotoHomeView = _rootView.findViewById(R.id.tv_home);
        _gotoHomeView.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                // switch to the home tab
                EventBus.getDefault().post(new TabSwitchEvent(HomeActivity.TAB_HOME));
                return true;
            }
        });
        _adapter = new FavoriteListAdapter(getActivity(), _productList, this);
        _recyclerView.setAdapter(_adapter);
        // 创建一个线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // 设置RecyclerView的布局管理器为线性布局管理器
        _recyclerView.setLayoutManager(layoutManager);
        // Gap of 10 dp between rows, converted to pixels for the current screen density.
        _recyclerView.addItemDecoration(
                new SpaceGridItemDecoration(DensityUtil.dip2px(getActivity(), 10f))
        );

        _refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The footer is closed after 500 ms whatever the request does; when nothing is
                // left, it closes at once.
                if (_hasMore) {
                    loadPage();
                    refreshLayout.finishLoadMore(500);
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        }).setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh sets paging back to the start so the next load fetches page 1
                // and replaces the list.
                _page = 0;
                _hasMore = true;
                loadPage();
                refreshLayout.finishRefresh(500);
            }
        });

        _hasMore = true;
        _loading = false;
        // The file read starts before the network request so saved items can appear first;
        // updateListView then shows either the list or the empty view right away.
        onLoadLocalData();
        loadPage();
        updateListView();
    }


    long lastLoadDataItemPosition;

    /**
     * When a request is already running or no pages remain, no request is sent and only the empty
     * view's visibility is refreshed.
     */
    private void loadPage() {
        if (_hasMore && !_loading) {
            _loading = true;
            // The page is advanced before the request, so page numbers start at 1. Resetting _page
            // to 0 makes the next load fetch the first page. On failure _page is rolled back.
            _page++;

            ApiUtil.getFavoriteList(getActivity(), _page, _limit, "", new IGetFavoriteListListener() {
                @Override
                public void onSuccess(List<FavoriteProductBean> modelList) {
                    _loading = false;
                    if (mHandler == null) {
                        return;
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (modelList != null) {
                                // Page 1 replaces the list and becomes the saved copy; later pages
                                // are appended and never saved.
                                if (_page == 1) {
                                    Gson gson = new Gson();
                                    String json = gson.toJson(modelList);
                                    FileExtendUtil.saveJson(getActivity(), json, "_favorite_product_" + _type);
                                    if (_productList != null) {
                                        _productList.clear();
                                    }
                                }
                                _productList.addAll(modelList);
                                // With _limit 20, a page of 20 items keeps paging on, while a next
                                // page of 7 sets _hasMore false and tells the layout there is no
                                // more data.
                                _hasMore = modelList.size() >= _limit;
                                _refreshLayout.setNoMoreData(!_hasMore);
                                updateListView();
                            } else {
                                // A null reply stops paging; on page 1 it also deletes the saved
                                // file and empties the list, and on later pages the items already
                                // shown stay.
                                _hasMore = false;
                                if (_page == 1) {
                                    FileExtendUtil.deleteFile(getActivity(), "_favorite_product_" + _type);
                                    if (_productList != null) {
                                        _productList.clear();
                                    }
                                    updateListView();
                                }
                            }
                            _loading = false;
                        }
                    });
                }

                @Override
                public void onFail(String code, String msg) {
                    // Clearing the flag and the page on failure lets a later refresh or load-more
                    // try that page again.
                    if (mHandler == null) {
                        return;
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Undoing the increment from loadPage means the next attempt asks for
                            // the same page number.
                            _page--;
                            _loading = false;
                        }
                    });
                }
            });
        } else {
            if (_productList != null && _productList.size() > 0) {
                _emptyView.setVisibility(View.GONE);
            } else {
                _emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A new single-thread executor is made for each call, so this read never waits behind other
     * AsyncTasks.
     */
    private void onLoadLocalData() {
        ExecutorService executor = Executors.newSingleThreadExecutor();

        AsyncTask<Integer, Void, Void> task = new AsyncTask<Integer, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Integer... integers) {
                try {
                    String json = FileExtendUtil.loadStringFromFile(getActivity(), "_favorite_product_" + _type);
                    if (!TextUtils.isEmpty(json)) {
                        Gson gson = new Gson();
                        // The saved list fills the existing list on the UI thread, and only while
                        // the first network page has not filled it yet.
                        final List<FavoriteProductBean> saved = gson.fromJson(json, new TypeToken<List<FavoriteProductBean>>() {
                        }.getType());
                        // Skipped when the host activity is gone or finishing, as there is then no
                        // UI thread to post to.
                        if (saved != null && getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // isAdded guards against the fragment being detached between
                                    // the post and its run.
                                    if (isAdded()) {
                                        if (_productList.isEmpty()) {
                                            _productList.addAll(saved);
                                        }
                                        updateListView();
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }


            @Override
            protected void onPostExecute(Void result) {

            }
        };
        task.executeOnExecutor(executor);
        // shutdown lets the already submitted task finish and then ends the executor's thread.
        executor.shutdown();
    }

    /**
     * Called after every change to _productList; the empty view shows only when the list has no
     * items.
     */
    private void updateListView() {
        _emptyView.setVisibility(_productList.isEmpty() ? View.VISIBLE : View.GONE);
        _adapter.setProductList(_productList);
        _adapter.notifyDataSetChanged();
    }

    /**
     * Each item stores its own edit flag, and the adapter gets the same flag, so rows drawn later
     * match those already shown.
     */
    public void setEditEnable(boolean isEditEnable) {
        if (isEditEnable != _enableEdit) {
            _enableEdit = isEditEnable;
            if (_productList != null && _productList.size() > 0) {
                for (FavoriteProductBean data : _productList) {
                    data.setEnableEdit(isEditEnable);
                }
            }
            _adapter.setEnableEdit(isEditEnable);
            _adapter.notifyDataSetChanged();
        }
    }

    /**
     * Selected items leave the list at once, before the server replies; their ids are joined with
     * commas, so ids 3 and 8 give "3,8" in a single cancel call.
     */
    public void deleteSelected() {
        if (_productList != null && _productList.size() > 0) {
            Iterator<FavoriteProductBean> iterator = _productList.iterator();
            String toDeleteId = "";
            while (iterator.hasNext()) {
                FavoriteProductBean e = iterator.next();
                if (e.isSelect()) {
                    if (TextUtils.isEmpty(toDeleteId)) {
                        toDeleteId += e.getId();
                    } else {
                        toDeleteId += "," + e.getId();
                    }
                    iterator.remove();
                }
            }
            if (!TextUtils.isEmpty(toDeleteId)) {
                ApiUtil.cancelFavorite(getActivity(), toDeleteId, new ICommonListener() {
                    @Override
                    public void onSuccess() {
                        //update local file
                        FileExtendUtil.saveJson(getActivity(), new Gson().toJson(_productList), "_favorite_product_" + _type);
                    }

                    @Override
                    public void onFail(String code, String msg) {

                    }
                });
            }
        }
        // Runs even when nothing was selected, so the empty view stays in step with the list.
        updateListView();
    }

    /**
     * Clears every item's selection flag; it does not call onSelect, so _selectListener is not
     * told the count changed.
     */
    public void clearSelected() {
        if (_productList != null && _productList.size() > 0) {
            for (FavoriteProductBean data : _productList) {
                data.setSelect(false);
            }
            if (_adapter != null) {
                _adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sets every item to the same selection state; on an empty list it does nothing, not even a
     * redraw.
     */
    public void selectAllItem(boolean isSelect) {
        if (_productList != null && _productList.size() > 0) {
            for (FavoriteProductBean data : _productList) {
                data.setSelect(isSelect);
            }
            if (_adapter != null) {
                _adapter.notifyDataSetChanged();
            }
        }
    }

    public void setSelectListener(IFavoriteSelectListener listener) {
        _selectListener = listener;
    }

    @Override
    public void onSelect(int type, int selectNum) {
        if (_selectListener != null) {
            int nums = 0;
            if (_productList != null && _productList.size() > 0) {
                for (FavoriteProductBean data : _productList) {
                    if (data.isSelect()) {
                        nums++;
                    }
                }
            }
            _selectListener.onSelect(_type, nums);
        }
    }

    /**
     * Already on the main thread, but the reload is still posted, so it runs after the current
     * event dispatch ends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFavorite(FavoriteEvent event) {
        if (event != null && mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    FavoriteListFragment.this._page = 0;
                    FavoriteListFragment.this._hasMore = true;
                    FavoriteListFragment.this.loadPage();
                }
            });
        }
    }
}
