/*
 * Shows the user's shopping cart as a paged list, with a saved copy and multi-select editing. On
 * first view creation it reads its type argument and wires up the list, then starts a background
 * read of the saved list and requests the first server page. Each server reply is applied on the
 * main thread. Scrolling to the fully visible end while the list is idle asks for the next page,
 * and EventBus refresh events restart from page 1. A host screen drives editing through
 * setEditEnable, selectAllItem, clearSelected and deleteSelected, and receives selection counts
 * through the listener given to setSelectListener.
 */
package com.obdedor.wanwupai.cart;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.base.BaseFragment;
import com.obdedor.wanwupai.beans.FavoriteProductBean;
import com.obdedor.wanwupai.events.DataRefreshEvent;
import com.obdedor.wanwupai.events.ShoppingCartEvent;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShoppingCartListFragment extends BaseFragment implements IFavoriteSelectListener {

    public static final String TAG = ShoppingCartListFragment.class.getSimpleName();
    public static final int TYPE_PRODUCT = 0;
    public static final int TYPE_COUPON = 1;
    public static final int TYPE_RANK = 2;
    public static final String PRODUCT_TYPE = "TYPE";
    Handler mHandler;
    SwipeRefreshLayout _refreshLayout;
    RecyclerView _recyclerView;
    View _rootView;
    View _emptyView;
    TextView _noDataView;
    TextView _gotoHomeView;
    /**
     * Last page number requested. 0 means none yet, and loadPage raises it before each request.
     */
    private int _page = 0;
    /**
     * Page size sent to the server. A reply shorter than this ends paging.
     */
    private int _limit = 50;
    private boolean _hasMore = true;
    /**
     * True while a request is in flight, so scroll and event triggers cannot start a second
     * request at the same time.
     */
    private boolean _loading = false;
    private int _type;
    private List<FavoriteProductBean> _productList = new ArrayList<>();
    private ShoppingCartListAdapter _adapter;
    /**
     * Number of rows up to and including the last fully visible one, kept up to date by onScrolled
     * for the idle check.
     */
    long lastLoadDataItemPosition;
    private boolean _enableEdit = false;
    IFavoriteSelectListener _selectListener;

    public static ShoppingCartListFragment getInstance(int type) {
        ShoppingCartListFragment fragment = new ShoppingCartListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PRODUCT_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup parent;
        // The inflated view is kept for the life of the fragment. When a kept view is reused, it
        // is removed from its former parent before being returned again, and setup runs only the
        // first time.
        if (_rootView != null) {
            parent = (ViewGroup) _rootView.getParent();
            if (parent != null) {
                parent.removeView(_rootView);
            }
        } else {
            _rootView = inflater.inflate(R.layout.favorite_fragment_list, container, false);
            mHandler = new Handler(Looper.getMainLooper());
            _page = 0;
            setupUI();
        }
        // onCreateView can run more than once, and the check keeps the fragment from registering
        // twice.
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

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDataRefresh(DataRefreshEvent event) {
        // Delivered on a background thread, so the reload is posted to the main thread where the
        // list and adapter are touched. _hasMore is reset, so it reloads after the last page too.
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
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            // Without arguments, or without the key, the type stays at TYPE_PRODUCT, the default
            // for both _type and the lookup.
            _type = arguments.getInt(PRODUCT_TYPE, TYPE_PRODUCT);
        }
        _recyclerView = _rootView.findViewById(R.id.recyclerView);
        _refreshLayout = _rootView.findViewById(R.id.refreshLayout);
        _emptyView = _rootView.findViewById(R.id.ll_emptyView);
        _noDataView = _rootView.findViewById(R.id.tv_no_comment);
        _gotoHomeView = _rootView.findViewById(R.id.tv_home);
        _gotoHomeView.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                EventBus.getDefault().post(new TabSwitchEvent(HomeActivity.TAB_HOME));
                return true;
            }
        });
        this._adapter = new ShoppingCartListAdapter(getActivity(), this._productList, this);
        this._recyclerView.setAdapter(this._adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        this._recyclerView.setLayoutManager(layoutManager);
        this._recyclerView.addItemDecoration(new SpaceGridItemDecoration(DensityUtil.dip2px(getActivity(), 8)));
        this._recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fires only after scrolling stops with the last row fully in view. loadPage's own
                // checks stop repeated idle events from starting overlapping requests.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastLoadDataItemPosition == _adapter.getItemCount()) {
                    if (_hasMore) {
                        loadPage();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) manager;
                    int firstVisibleItemPosition = linearManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = linearManager.findLastCompletelyVisibleItemPosition();
                    // This works out to the last fully visible position plus one. With first 3 and
                    // last 9 it gives 9 - 3 + 1 + 3 = 10, which matches an item count of 10 only
                    // when row 9 is the final row.
                    lastLoadDataItemPosition = lastVisibleItemPosition - firstVisibleItemPosition + 1 + firstVisibleItemPosition;
                }
            }
        });

        // Pull-to-refresh is switched off, so reloads from page 1 come only through the EventBus
        // events.
        _refreshLayout.setEnabled(false);
        _hasMore = true;
        _loading = false;

        // 首先加载本地缓存再加载服务器最新
        onLoadLocalData();
        // The saved list is read off the main thread, so this request and the next updateListView
        // run first. Until one of the two sources fills the list, the empty view shows.
        loadPage();
        updateListView();
    }


    /**
     * 加载列表
     */
    private void loadPage() {
        // _loading blocks overlapping requests, and _page is advanced before the call. A failed
        // request steps _page back, so the next call asks for the same page again.
        if (_hasMore && !_loading) {
            this._loading = true;
            this._page = this._page + 1;
            // The reply may arrive off the main thread, so every list change is posted to
            // mHandler.
            ApiUtil.getProductInShoppingCart(getActivity(), _page, _limit, new IGetFavoriteListListener() {
                @Override
                public void onSuccess(List<FavoriteProductBean> model) {
                    _loading = false;
                    if (mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A null reply ends paging. On page 1 it also empties the list so
                                // the empty view shows.
                                boolean hasData = model != null;
                                if (hasData) {
                                    // Each page received overwrites the saved file with that
                                    // page's entries alone, under a file name that carries the
                                    // list type.
                                    FileExtendUtil.saveJson(getActivity(), new Gson().toJson(model), FileExtendUtil.SHOPPING_CART_PRODUCT_LIST + "_" + _type);
                                    // Page 1 replaces whatever is showing, including entries
                                    // restored from the saved file.
                                    if (_page == 1) {
                                        _productList.clear();
                                    }
                                    _productList.addAll(model);
                                    // With _limit 50, a reply of 50 entries keeps paging on, and a
                                    // reply of 49 stops it.
                                    _hasMore = model.size() >= _limit;
                                    updateListView();
                                } else {
                                    if (_page == 1) {
                                        if (_productList != null) {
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
                public void onFail(String code, String msg) {
                    if (mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                _page--;
                                _loading = false;
                            }
                        });
                    }
                }
            });
        } else {
            // When no request starts, the only update is to bring the empty view in line with the
            // current list.
            if (_productList != null && _productList.size() > 0) {
                _emptyView.setVisibility(View.GONE);
            } else {
                _emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 加载本地数据
     */
    private void onLoadLocalData() {
        // A single-thread executor runs this one task, and it is shut down right after the task is
        // queued. Shutdown still lets the queued task finish.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        AsyncTask<Integer, Void, Void> task = new AsyncTask<Integer, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Integer... voids) {
                try {
                    String jsonString = FileExtendUtil.loadStringFromFile(getActivity(), FileExtendUtil.SHOPPING_CART_PRODUCT_LIST + "_" + _type);
                    if (!TextUtils.isEmpty(jsonString)) {
                        // The saved list goes into _productList on the UI thread, and only while
                        // the server's first page has not filled it yet.
                        final List<FavoriteProductBean> saved = new Gson().fromJson(jsonString, new TypeToken<List<FavoriteProductBean>>() {
                        }.getType());
                        // The UI post is skipped when the activity is gone or closing, because
                        // runOnUiThread needs a live activity.
                        if (saved != null && getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // isAdded guards against the fragment having been detached
                                    // between the background read and this post.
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
            protected void onPostExecute(Void o) {
            }
        };
        task.executeOnExecutor(executor);
        executor.shutdown();
    }

    /**
     * Toggles the empty view, then copies _productList into the adapter. Adding or removing
     * entries shows only after this runs, while flag changes on existing entries need just a
     * notify.
     */
    private void updateListView() {
        if (_productList.isEmpty()) {
            this._emptyView.setVisibility(View.VISIBLE);
        } else {
            this._emptyView.setVisibility(View.GONE);
        }
        this._adapter.setProductList(_productList);
        this._adapter.notifyDataSetChanged();
    }

    public void setEditEnable(boolean enableEdit) {
        // Each entry's edit flag and the adapter's flag are set together. The adapter already
        // rebinds when its flag changes, and the extra notify repeats that.
        if (enableEdit != _enableEdit) {
            _enableEdit = enableEdit;
            if (_productList != null && _productList.size() > 0) {
                for (FavoriteProductBean productBean : _productList) {
                    productBean.setEnableEdit(enableEdit);
                }
            }
            _adapter.setEnableEdit(enableEdit);
            _adapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the picked rows, and asks the server to take them out of the cart; the saved list
     * is rewritten when it confirms.
     */
    public void deleteSelected() {
        if (_productList != null && _productList.size() > 0) {
            Iterator<FavoriteProductBean> it = _productList.iterator();
            // Selected ids are joined with commas as they are found, so entries 5 and 9 give 5,9.
            // The iterator's remove keeps the walk valid while entries are removed.
            String toDeleteId = "";
            while (it.hasNext()) {
                FavoriteProductBean productBean = it.next();
                if (productBean.isSelect()) {
                    toDeleteId += (TextUtils.isEmpty(toDeleteId) ? "" : ",") + productBean.getId();
                    it.remove();
                }
            }
            // Rows leave the list at once. The saved file is rewritten with the remaining entries
            // only when the server reports success, and a failure changes nothing further.
            if (!TextUtils.isEmpty(toDeleteId)) {
                ApiUtil.removeProductInShoppingCart(getActivity(), toDeleteId, new ICommonListener() {
                    @Override
                    public void onSuccess() {
                        FileExtendUtil.saveJson(getActivity(), new Gson().toJson(_productList), FileExtendUtil.SHOPPING_CART_PRODUCT_LIST + "_" + _type);
                    }

                    @Override
                    public void onFail(String code, String msg) {
                    }
                });
            }
        }
        // Runs even when nothing was selected, so the empty view always matches the list.
        updateListView();
    }

    /**
     * Only the model flags and the rows change. The host listener is not told the new count.
     */
    public void clearSelected() {
        if (_productList != null && _productList.size() > 0) {
            for (FavoriteProductBean productBean : _productList) {
                productBean.setSelect(false);
            }
            if (_adapter != null) {
                _adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sets every entry to the given state and rebinds. Like clearSelected, it does not call the
     * host listener.
     */
    public void selectAllItem(boolean isAll) {
        if (_productList != null && _productList.size() > 0) {
            for (FavoriteProductBean productBean : _productList) {
                productBean.setSelect(isAll);
            }
            if (_adapter != null) {
                _adapter.notifyDataSetChanged();
            }
        }
    }

    public void setSelectListener(IFavoriteSelectListener listener) {
        this._selectListener = listener;
    }

    @Override
    public void onSelect(int type, int selectCount) {
        {
            if (_selectListener != null) {
                int realSelectCount = 0;
                if (_productList != null && _productList.size() > 0) {
                    for (FavoriteProductBean productBean : _productList) {
                        if (productBean.isSelect()) {
                            realSelectCount++;
                        }
                    }
                }
                _selectListener.onSelect(_type, realSelectCount);
            }
        }
    }

    /**
     * Delivered on the main thread already. The post runs the page-1 reload after the current
     * event handling, and nothing is posted once onDestroy has cleared the handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFavorite(ShoppingCartEvent event) {
        if (event != null) {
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
    }

}
