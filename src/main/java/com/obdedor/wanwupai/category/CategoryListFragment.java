/*
 * Shows one group's category modules in a vertical list, loaded by ApiUtil.getClassifyList for the
 * group id taken from the fragment arguments. setupUI first reads a JSON copy saved on disk on a
 * background thread, then starts a server request; a successful first page is saved back to that
 * file and replaces the list only when its JSON differs. Every change to _categoryList goes
 * through updateListView, which toggles the empty view and pushes the list into the
 * CategoryModuleListAdapter. Request results are posted to a main-looper Handler that onDestroy
 * clears, and a DataRefreshEvent on EventBus reloads from the first page.
 */
package com.obdedor.wanwupai.category;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.base.BaseFragment;
import com.obdedor.wanwupai.beans.CategoryGameResultBean;
import com.obdedor.wanwupai.beans.CategoryResultBean;
import com.obdedor.wanwupai.events.DataRefreshEvent;
import com.obdedor.wanwupai.http.ApiUtil;
import com.obdedor.wanwupai.listeners.ICategoryActionListener;
import com.obdedor.wanwupai.listeners.IGetClassifyListListener;
import com.obdedor.wanwupai.trace.WWPTrace;
import com.obdedor.wanwupai.utils.DensityUtil;
import com.obdedor.wanwupai.utils.FileExtendUtil;
import com.obdedor.wanwupai.utils.ToastUtil;
import com.obdedor.wanwupai.widget.SpaceGridItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CategoryListFragment extends BaseFragment implements ICategoryActionListener {
    public static final String TAG = CategoryListFragment.class.getSimpleName();

    private CategoryModuleListAdapter _adapter;
    private String _groupId = "";
    private String _groupName = "";
    /**
     * Last page requested; 0 means none yet, and loadPage raises it before each request.
     */
    private int _page = 0;
    /**
     * A later page with fewer entries than this ends paging.
     */
    private int _limit = 20;
    /**
     * Cleared after a first-page reply, a short later page or a null reply; while false, loadPage
     * only updates the empty view.
     */
    private boolean _hasMore = true;
    /**
     * True while a request is outstanding; both callbacks clear it on the main thread.
     */
    private boolean _loading = false;
    /**
     * Kept across onCreateView calls so the inflated tree, adapter and data survive when the view
     * is recreated.
     */
    View _rootView;
    View _emptyView;
    public RecyclerView _recyclerView;
    SmartRefreshLayout _refreshLayout;
    Handler mHandler;
    /**
     * One past the last completely visible position, updated on every scroll; it equals the item
     * count only when the last row is fully on screen.
     */
    long lastLoadDataItemPosition;
    private List<CategoryResultBean> _categoryList = new ArrayList<>();
    private String _srcAppId;
    private String _srcAppPath;
    private String _orientation;

    public CategoryListFragment() {
    }

    /**
     * Stores id and name under "tid" and "tname", the keys setupUI reads back.
     */
    public static Fragment getInstance(String id, String name) {
        CategoryListFragment page = new CategoryListFragment();
        Bundle args = new Bundle();
        args.putString("tid", id);
        args.putString("tname", name);
        page.setArguments(args);
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a repeat onCreateView the cached root is detached from its old parent, since a view
        // can have only one parent, and setupUI is not run again.
        if (_rootView != null) {
            ViewGroup p = (ViewGroup) _rootView.getParent();
            if (p != null)
                p.removeView(_rootView);
        } else {
            _rootView = inflater.inflate(R.layout.category_fragment_list, container, false);
            mHandler = new Handler(Looper.getMainLooper());
            _page = 0;
            setupUI();
        }
        // Guarded because onCreateView can run more than once per instance and EventBus rejects
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return _rootView;
    }

    @Override
    public void onJump(CategoryGameResultBean jumpList) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops posted result callbacks that have not run yet, so they do not touch views
            // after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on a background thread, so all state and view work is posted to the main handler.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDataRefresh(DataRefreshEvent event) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Reset to 0 so the next loadPage() increments it to 1, which takes the
                    // first-page replace path, and _hasMore so it runs after the last page too.
                    // When a load is already running, loadPage() does not start a request.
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
            _groupId = bundle.getString("tid");
            _groupName = bundle.getString("tname");
        }
        _recyclerView = _rootView.findViewById(R.id.leto_recyclerView);
        _refreshLayout = _rootView.findViewById(R.id.leto_refreshLayout);
        _emptyView = _rootView.findViewById(R.id.leto_emptyView);
        _adapter = new CategoryModuleListAdapter(getActivity(), _categoryList, this);
        _recyclerView.setAdapter(_adapter);
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity());
        _recyclerView.setLayoutManager(gridLayoutManager);
        // Spacing of 8dp converted to pixels for this screen's density.
        _recyclerView.addItemDecoration(new SpaceGridItemDecoration(DensityUtil.dip2px(getActivity(), 8)));
        _recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Loads only when scrolling has stopped (state 0 is idle) with the last row fully
                // visible; for example with 20 rows and last completely visible position 19,
                // lastLoadDataItemPosition is 20 and matches getItemCount.
                if (newState == 0 && lastLoadDataItemPosition == _adapter.getItemCount() && _hasMore) {
                    loadPage();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    //获取最后一个完全显示的ItemPosition
                    int firstVisibleItem = linearManager.findFirstVisibleItemPosition();
                    int lastVisibleItem = linearManager.findLastCompletelyVisibleItemPosition();
                    // The sum reduces to lastVisibleItem + 1; when no row is fully visible the
                    // layout manager returns -1, which gives 0.
                    lastLoadDataItemPosition = firstVisibleItem + (lastVisibleItem - firstVisibleItem) + 1;
                }
            }
        });
        // Pull-to-refresh is turned off; reloads come only from scrolling to the end and from
        // DataRefreshEvent.
        _refreshLayout.setEnabled(false);
        // The disk copy is read first so cached rows can appear while the request runs; both
        // results land on the main thread, and the cached rows are used only if the list is still
        // empty.
        onLoadLocalData();
        loadPage();
    }

    /**
     * Only one request can run at a time, guarded by _loading. _page is advanced before the call,
     * and on failure it is rolled back, so a retry asks for the same page again.
     */
    private void loadPage() {
        if (_hasMore && !_loading) {
            _loading = true;
            _page++;
            ApiUtil.getClassifyList(getActivity(), _groupId, new IGetClassifyListListener() {
                @Override
                public void onSuccess(final List<CategoryResultBean> model) {
                    if (mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (model != null) {
                                    // Page 1 is the first request after creation or a reset by
                                    // onDataRefresh.
                                    if (_page == 1) {
                                        // Saved under a name built from the group id, the same
                                        // name onLoadLocalData reads.
                                        FileExtendUtil.saveJson(getActivity(), new Gson().toJson(model), "_classify_list_" + _groupId);
                                        // The request sends no page: its reply is the whole list,
                                        // so there is nothing more to load.
                                        _hasMore = false;
                                        if (_categoryList != null) {
                                            // Compared through their JSON, ignoring case, so an
                                            // unchanged reply neither redraws the list nor
                                            // replaces the cached rows.
                                            if (!new Gson().toJson(_categoryList).equalsIgnoreCase(new Gson().toJson(model))) {
                                                _categoryList.clear();
                                                _categoryList.addAll(model);
                                                updateListView();
                                            }
                                        } else {
                                            _categoryList = new ArrayList<>();
                                            _categoryList.addAll(model);
                                            updateListView();
                                        }
                                    } else {
                                        _categoryList.addAll(model);
                                        // Example: a page of 20 entries with _limit 20 keeps
                                        // paging on, while a page of 12 ends it.
                                        _hasMore = model.size() >= _limit;
                                        updateListView();
                                    }
                                } else {
                                    // A null first page empties the list so the empty view shows;
                                    // a null later page keeps the rows already loaded.
                                    if (_page == 1) {
                                        if (_categoryList != null) {
                                            _categoryList.clear();
                                        }
                                        updateListView();
                                    }
                                    _hasMore = false;
                                }
                                // Released only after the list and views are updated.
                                _loading = false;
                            }
                        });
                    }
                }

                @Override
                public void onFail(final String code, final String message) {
                    if (mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // _loading and _page are released so scrolling or a refresh
                                // can try the same page again.
                                ToastUtil.s(getContext(), message);
                                _page--;
                                _loading = false;
                            }
                        });
                    }
                }
            });
        } else {
            // When no request starts, the empty view still reflects the current list.
            if (_categoryList != null && _categoryList.size() > 0) {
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
        // A single-thread executor runs only this task; the shutdown right after it lets the
        // thread end once the task finishes without cancelling it.
        ExecutorService newCachedThreadPool = Executors.newSingleThreadExecutor();
        new AsyncTask<Integer, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Integer... params) {
                try {
                    // Same file name that loadPage writes on a first-page success, so each group
                    // has its own cache.
                    String json = FileExtendUtil.loadStringFromFile(getActivity(), "_classify_list_" + _groupId);
                    if (!TextUtils.isEmpty(json)) {
                        Gson gson = new Gson();
                        // The saved list fills _categoryList on the UI thread, and only while the
                        // server's first page has not filled it yet.
                        final List<CategoryResultBean> cached = gson.fromJson(json, new TypeToken<List<CategoryResultBean>>() {
                        }.getType());
                        // The activity is checked before posting because the fragment may have
                        // gone away while the file was read.
                        if (cached != null && getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again on the UI thread, since the fragment can be
                                    // detached between the post and the run.
                                    if (isAdded()) {
                                        if (_categoryList.isEmpty()) {
                                            _categoryList.addAll(cached);
                                        }
                                        updateListView();
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // A read or parse failure is only printed; the list then waits for the server
                    // reply.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {

            }
        }.executeOnExecutor(newCachedThreadPool);
        newCachedThreadPool.shutdown();

    }

    /**
     * Must follow every change to _categoryList, because the adapter copies the entries into its
     * own list and shows only that copy; every row is then redrawn.
     */
    private void updateListView() {
        WWPTrace.d(TAG, "updateListView: "+_groupId);
        if (_categoryList.isEmpty()) {
            _emptyView.setVisibility(View.VISIBLE);
        } else {
            _emptyView.setVisibility(View.GONE);
        }
        _adapter.setGameList(_categoryList);
        _adapter.notifyDataSetChanged();
    }

}
