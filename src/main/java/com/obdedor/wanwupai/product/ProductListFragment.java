/*
 * Shows one product category as a vertical list inside a header pager. It fetches pages from the
 * server and keeps per-category lists in memory and on disk, so a switch of category can redraw at
 * once without a new request. On first view creation, setupUI reads the menu arguments, shows the
 * first page saved on disk, requests page 1 of the current category and preloads page 1 of every
 * sibling category. loadPage, setCategoryId and the refresh event all drive the shared state
 * _page, _hasMore and _loading. Replies to loadPage are applied on the main thread through
 * mHandler, and paging goes on until the server returns an empty or null list.
 */
package com.obdedor.wanwupai.product;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.base.HeaderViewPagerFragment;
import com.obdedor.wanwupai.beans.AbstractProductBean;
import com.obdedor.wanwupai.beans.HomeProductMenu;
import com.obdedor.wanwupai.events.DataRefreshEvent;
import com.obdedor.wanwupai.http.ApiUtil;
import com.obdedor.wanwupai.listener.IFragmentLoadListener;
import com.obdedor.wanwupai.listeners.IGetProductListListener;
import com.obdedor.wanwupai.trace.WWPTrace;
import com.obdedor.wanwupai.utils.DensityUtil;
import com.obdedor.wanwupai.utils.FileExtendUtil;
import com.obdedor.wanwupai.utils.ToastUtil;
import com.obdedor.wanwupai.widget.SpaceGridItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductListFragment extends HeaderViewPagerFragment {

    public final static String TAG = "ProductListFragment";

    public final static int PRODUCT_TYPE_RECOMMEND = 0;
    public final static int PRODUCT_TYPE_HOT = 1;
    public final static int PRODUCT_TYPE_NEW = 2;
    public static final String PRODUCT_TYPE = "TYPE";
    /**
     * Argument keys for the serialized sub-menu and the whole menu; getInstance writes them and
     * setupUI reads them back.
     */
    public static final String PRODUCT_MENU = "product_menu";
    public static final String PRODUCT_MAIN_MENU = "product_main_menu";

    private ProductListAdapter _adapter;
    /**
     * Last page requested or loaded for the current category; 0 means none yet, so the next
     * loadPage asks for page 1.
     */
    private int _page = 0;
    private int _limit = 20;
    private int _type;
    /**
     * Turns false once a page comes back empty or null, after which loadPage only toggles the
     * empty view until a refresh or a category switch sets it true again.
     */
    private boolean _hasMore = true;
    private boolean _loading = false; //防止重复加载
    private boolean _retryLoadMore = false; //是否重新加载
    IFragmentLoadListener _loadListener;
    private List<AbstractProductBean> _productList = new ArrayList<>();

    View _rootView;
    RecyclerView _recyclerView;
    SmartRefreshLayout _refreshLayout;
    View _emptyView;
    Handler mHandler;
    private HomeProductMenu.SubProductMenu _subProductMenu; //当前的类别
    private HomeProductMenu _productMenu; //所有菜单
    int _pageIndex = 0;

    /**
     * Product lists keyed by the category id as a string, filled from disk, from preloads and from
     * loaded pages; _productPageIndex records the last page stored under each key.
     */
    private HashMap<String, List<AbstractProductBean>> _productHashMap = new HashMap<>();
    private HashMap<String, Integer> _productPageIndex = new HashMap<>();
    long lastLoadDataItemPosition;//上一次加载数据的位置

    /**
     * Stores both menus and the pager index in the arguments Bundle, which the system keeps when
     * it recreates the fragment.
     */
    public static ProductListFragment getInstance(HomeProductMenu productMenu, HomeProductMenu.SubProductMenu subProductMenu,  int pageIndex) {
        ProductListFragment fragment = new ProductListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PRODUCT_MENU, subProductMenu);
        bundle.putSerializable(PRODUCT_MAIN_MENU, productMenu);
        bundle.putInt("fragment_index", pageIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view outlives view destruction; a later call detaches it from its old
        // parent and reuses it, so setupUI and the first load run once per fragment instance.
        if (_rootView != null) {
            ViewGroup parent = (ViewGroup) _rootView.getParent();
            if (parent != null) {
                parent.removeView(_rootView);
            }
        } else {
            _rootView = inflater.inflate(R.layout.product_fragment_list, container, false);
            mHandler = new Handler(Looper.getMainLooper());
            _page = 0; //初始化页面
            setupUI();
        }
        // Checked because onCreateView can run again on an instance that is still registered, and
        // EventBus rejects a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return _rootView;
    }

    @Override
    public void onDestroyView() {
        WWPTrace.d(TAG,"-->onDestroyView");
        super.onDestroyView();
        // Detaching the adapter lets the RecyclerView release its rows while the root view is kept
        // for reuse.
        if(_recyclerView!= null) _recyclerView.setAdapter(null);
        if(_rootView != null) {
            ViewGroup parent = (ViewGroup) _rootView.getParent();
            if (parent != null) {
                parent.removeView(_rootView);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WWPTrace.d(TAG,"-->onDestroy");
        // Drops any posted reply still queued, so none runs after the fragment is destroyed.
        if(mHandler!=null) mHandler.removeCallbacksAndMessages(null);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on a background thread, so the reset is posted to the main thread before it
     * touches the paging state; page 0 makes the next loadPage request page 1, which replaces the
     * list.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDataRefresh(final DataRefreshEvent event) {
        if(mHandler != null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    _page = 0;
                    _hasMore = true;
                    loadPage(false);
                }
            });
        }
    }

    private void setupUI() {
        Bundle bundle = getArguments();
        if(bundle != null){
            _subProductMenu = (HomeProductMenu.SubProductMenu) bundle.getSerializable(PRODUCT_MENU);
            _productMenu = (HomeProductMenu) bundle.getSerializable(PRODUCT_MAIN_MENU);
            _pageIndex = bundle.getInt("fragment_index",0);
        }

        _recyclerView = _rootView.findViewById(R.id.leto_recyclerView);
        _emptyView = _rootView.findViewById(R.id.leto_emptyView);
        _adapter = new ProductListAdapter(getActivity(), _productList);
        _recyclerView.setAdapter(_adapter);
        // The RecyclerView never scrolls by itself; getScrollableView hands it to the base class,
        // which handles the scrolling.
        LinearLayoutManager layoutManager = new LinearLayoutManager(_rootView.getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        _recyclerView.setLayoutManager(layoutManager);
        _recyclerView.setNestedScrollingEnabled(false);

        // Spacing of 10dp and 5dp is converted to pixels for the current screen density before it
        // is passed to the decoration.
        _recyclerView.addItemDecoration(new SpaceGridItemDecoration(DensityUtil.dip2px(getActivity(), 10), DensityUtil.dip2px(getActivity(), 10), DensityUtil.dip2px(getActivity(), 5), DensityUtil.dip2px(getActivity(), 5)));

        _recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastLoadDataItemPosition == (_adapter.getItemCount())) {
                    boolean hasMore = _hasMore;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) manager;
                    int firstVisibleItem = linearManager.findFirstVisibleItemPosition();
                    int lastCompletelyVisibleItem = linearManager.findLastCompletelyVisibleItemPosition();
                    // Reduces to the last completely visible position plus one, e.g. first 3 and
                    // last 7 give 8; it equals the item count when the last row is fully shown.
                    lastLoadDataItemPosition = firstVisibleItem + (lastCompletelyVisibleItem - firstVisibleItem) + 1;
                }
            }
        });
        // Cached JSON is read on a background thread while page 1 is requested at the same time.
        // The cache shows only until the server's page arrives.
        onLoadLocalData();

        loadPage(false); //从服务器拉取
        // Every other sub-category of the same main menu gets its first page fetched, so a later
        // switch to it can be served from _productHashMap.
        if(_productMenu!= null && _productMenu.getSub() != null && _productMenu.getSub().size()>0){
            for(HomeProductMenu.SubProductMenu subMen: _productMenu.getSub()){
                if(_subProductMenu != null && _subProductMenu.getId() == subMen.getId()){
                    continue; //跳过当前类别
                }
                preloadProductList(_productMenu.getId(),subMen.getId());
            }
        }

    }

    private void loadPage(boolean showLoader) {
        // A call while a request is running, or after the last page, only refreshes the empty
        // view, so a scroll or refresh cannot start a second request for the same page.
        if (!_hasMore || _loading) {
            if (_productList != null && _productList.size() > 0) {
                _emptyView.setVisibility(View.GONE);
            } else {
                _emptyView.setVisibility(View.VISIBLE);
            }
            WWPTrace.d(TAG,"waiting for product loading ");
            return;
        }
        _loading = true;
        // The page is incremented before the request and rolled back in onFail, so a failed page
        // is asked for again on the next call.
        _page++;
        // Captured so the reply can be compared with the category that is shown when it arrives.
        final int menuId = _subProductMenu.getId();
        ApiUtil.getProductList(getActivity(),_page,_limit,menuId, new IGetProductListListener() {

            @Override
            public void onSuccess(final List<AbstractProductBean> model) {
                // Applied on the main thread because the reply changes the adapter's list and the
                // views.
                if (mHandler != null) mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A reply for a category that is no longer shown is dropped.
                        if (menuId != _subProductMenu.getId()) {
                            return;
                        }
                        if (model != null) {
                            // A first page replaces both the shown list and the category's memory
                            // entry, and is saved as the disk file that onLoadLocalData reads;
                            // later pages are appended to both.
                            if(_page == 1){
                                FileExtendUtil.saveJson(getActivity(),new Gson().toJson(model),"_home_product_"+_subProductMenu.getParent_id()+"_"+_subProductMenu.getId());
                                _productList.clear(); //先清除上次的数据
                                if(_productHashMap != null && _productHashMap.containsKey(String.valueOf(_subProductMenu.getId())))
                                    _productHashMap.remove(String.valueOf(_subProductMenu.getId()));
                                _productHashMap.put(String.valueOf(_subProductMenu.getId()),model);
                                _productList.addAll(model); //第一页数据
                            }else{
                                if(_productHashMap != null && _productHashMap.containsKey(String.valueOf(_subProductMenu.getId()))){
                                    List<AbstractProductBean> nl = _productHashMap.get(String.valueOf(_subProductMenu.getId()));
                                    nl.addAll(model);
                                    _productHashMap.put(String.valueOf(_subProductMenu.getId()),nl);
                                }else{
                                    _productHashMap.put(String.valueOf(_subProductMenu.getId()),model);
                                }
                                _productList.addAll(model);
                            }
                            _productPageIndex.put(String.valueOf(_subProductMenu.getId()),_page);
                            // A 20-item page keeps paging on and an empty page stops it; a short
                            // page that is not empty still allows one more request.
                            _hasMore = (model.size() > 0); //直至没有数据返回则永远不加载
                            updateListView();
                        } else {
                            // A null reply on the first page clears the list so the empty view
                            // shows; any null reply stops further paging.
                            if (_page == 1) {//第一页
                                _productList.clear();
                                updateListView();
                            }
                            _hasMore = false; //出错后，不会再加载
                        }
                        // Reached only for the current category; a dropped reply leaves _loading
                        // alone, since setCategoryId already cleared it on the switch.
                        _loading = false;
                    }
                });
            }

            @Override
            public void onFail(String code, final String message) {
                WWPTrace.d(TAG,"加载列表失败： " + "code=" + code + ", message=" + message);
                if (mHandler != null) mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The toast shows even for a category no longer displayed; only the page
                        // rollback is skipped in that case.
                        ToastUtil.s(getContext(),message);
                        if (menuId != _subProductMenu.getId()) {
                            return;
                        }
                        _page--;
                        _loading = false;
                    }
                });
            }
        });
    }


    private void onLoadLocalData() {
        // A single-thread executor runs this one task; shutdown right after submitting lets the
        // task finish and then ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        new AsyncTask<Integer, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Integer... voids) {
                try {
                    // The file name joins the parent menu id and the sub-category id, the same
                    // pattern loadPage and preloadProductList save under.
                    String content = FileExtendUtil.loadStringFromFile(getActivity(), "_home_product_"+_subProductMenu.getParent_id()+"_"+_subProductMenu.getId());
                    if (!TextUtils.isEmpty(content)) {
                        // The cached page goes into _productList on the UI thread, and only while
                        // the server's first page has not filled it yet.
                        final List<AbstractProductBean> cachedList = new Gson().fromJson(content, new TypeToken<List<AbstractProductBean>>() {
                        }.getType());
                        if(cachedList != null){
                            // The UI update is skipped once the activity is gone, and isAdded is
                            // checked again on the main thread because the fragment may be
                            // detached by then.
                            if(getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isAdded()) {
                                            if (_productList.isEmpty()) {
                                                _productList.addAll(cachedList);
                                            }
                                            updateListView();
                                        }
                                    }
                                });
                            }
                        }
                    }

                    // Each sub-category's saved first page, the current one included, goes into
                    // _productHashMap; no page number is recorded here, so loadCacheList treats
                    // these entries as page 1.
                    if(_productMenu!= null && _productMenu.getSub() != null){
                        for(HomeProductMenu.SubProductMenu sub: _productMenu.getSub()){
                            content = FileExtendUtil.loadStringFromFile(getActivity(), "_home_product_"+sub.getParent_id()+"_"+sub.getId());

                            if (!TextUtils.isEmpty(content)) {
                                List<AbstractProductBean> pl = new Gson().fromJson(content, new TypeToken<List<AbstractProductBean>>() {
                                }.getType());
                                if(_productHashMap != null && _productHashMap.containsKey(String.valueOf(sub.getId()))) _productHashMap.remove(String.valueOf(sub.getId()));
                                if(_productHashMap == null){
                                    _productHashMap = new HashMap<>();
                                    _productHashMap.put(String.valueOf(sub.getId()),pl);
                                }else{
                                    _productHashMap.put(String.valueOf(sub.getId()),pl);
                                }

                            }
                        }
                    }

                } catch (Exception e) {
                    // Any read or parse failure ends the whole task, so categories after a bad
                    // file get no memory entry.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void list) {
            }
        }.executeOnExecutor(executor);
        executor.shutdown();
    }

    /**
     * Shows a category's list from memory and resumes paging after the last page stored for it.
     */
    private void loadCacheList(){
        WWPTrace.d(TAG,"load cache list ...");
        List<AbstractProductBean> cached = _productHashMap.get(String.valueOf(_subProductMenu.getId()));
        // 使用副本，避免与缓存共用同一个列表
        _productList = cached != null ? new ArrayList<>(cached) : new ArrayList<AbstractProductBean>();
        Integer cachedPage = _productPageIndex.get(String.valueOf(_subProductMenu.getId()));
        // 仅从本地文件加载的缓存只包含第一页
        _page = cachedPage != null ? cachedPage : 1;
        // Set true so loadMore can fetch further even if this category had earlier reached its
        // end.
        _hasMore = true;
        updateListView();
    }

    /**
     * Toggles the empty view, then passes _productList to the adapter; the reference is handed
     * over each time because loadCacheList swaps in a new list object.
     */
    private void updateListView() {
        if (_productList.isEmpty()) {
            _emptyView.setVisibility(View.VISIBLE);
        } else {
            _emptyView.setVisibility(View.GONE);
        }
        _adapter.setProductList(_productList);
        _adapter.notifyDataSetChanged();//全局刷新
        // onDestroyView detaches the adapter and a reused view does not attach it again, so the
        // next update does.
        if (_recyclerView.getAdapter() == null) _recyclerView.setAdapter(_adapter);
        _recyclerView.requestLayout();
    }


    @Override
    public View getScrollableView() {
        return _recyclerView;
    }

    public void setLoadListener(IFragmentLoadListener loadListener) {
        _loadListener = loadListener;
    }

    /**
     * Lets the host ask for the next page; the same _loading and _hasMore guards apply.
     */
    public void loadMore() {
        loadPage(false);
    }

    /**
     * Switches the fragment to another sub-category; a null menu, the same id or no current
     * category is only logged.
     */
    public void setCategoryId(HomeProductMenu.SubProductMenu subProductMenu, int pageIndex) {

        if(subProductMenu == null) {
            WWPTrace.e(TAG,"重置菜单错误");
            return;
        }

        if(_subProductMenu != null && _subProductMenu.getId() != subProductMenu.getId()){
            _subProductMenu = subProductMenu;
            _pageIndex = pageIndex;
            // A request still in flight is for the old category; its reply is dropped.
            _loading = false;

            // A category with a list in memory is shown at once; otherwise the list is cleared and
            // page 1 is requested.
            if(_productHashMap.containsKey(String.valueOf(subProductMenu.getId()))){
                this.loadCacheList();
            }else{
                _page = 0;
                _hasMore = true;
                if (_productList != null) _productList.clear();
                updateListView();
                loadPage(false);
            }
        }else{
            WWPTrace.e(TAG," 当前菜单错误");
        }
    }

    /**
     * Fetches page 1 of another category, saves it to disk under the main menu id and records it
     * in memory as page 1; failures are only logged.
     */
    private void preloadProductList(int mainMenuId,int newMenuId){

        ApiUtil.getProductList(getActivity(), 1, _limit, newMenuId,new IGetProductListListener() {

            @Override
            public void onSuccess(List<AbstractProductBean> list) {

                FileExtendUtil.saveJson(getActivity(),new Gson().toJson(list), "_home_product_" + mainMenuId +"_"+newMenuId);
                if(_productHashMap != null && _productHashMap.containsKey(String.valueOf(newMenuId)) ) _productHashMap.remove(String.valueOf(newMenuId));
                _productHashMap.put(String.valueOf(newMenuId),list);
                _productPageIndex.put(String.valueOf(newMenuId),1);
            }

            @Override
            public void onFail(String code, final String message) {
                WWPTrace.d(TAG,"加载分类Id=" + newMenuId + "失败： " + "code=" + code + ", message=" + message);
            }
        });
    }
}
