/*
 * Shows one sub-menu's products as a paged RecyclerView, filled first from a JSON cache on disk
 * and then from the server one page at a time. setupUI starts the cache read on a background
 * executor and then the first network request. Each reply is posted through mHandler to the main
 * looper, where it is added to _productList and updateListView builds the load-more adapter once
 * and afterwards only notifies it. The paging state in _page, _hasMore and _loading is changed in
 * loadPage and in the posted runnables: loadPage moves it forward, a failure rolls _page back, and
 * a DataRefreshEvent resets it so loading starts again from page one. The root view is kept when
 * the fragment's view is recreated, so setupUI runs only on the first onCreateView.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.base.HeaderViewPagerFragment;
import com.obdedor.wanwupai.beans.AbstractProductBean;
import com.obdedor.wanwupai.beans.HomeProductMenu;
import com.obdedor.wanwupai.events.DataRefreshEvent;
import com.obdedor.wanwupai.home.base.LoadMoreAdapter;
import com.obdedor.wanwupai.home.base.SingleRecyclerAdapter;
import com.obdedor.wanwupai.http.ApiUtil;
import com.obdedor.wanwupai.listener.IFragmentLoadListener;
import com.obdedor.wanwupai.listeners.IGetProductListListener;
import com.obdedor.wanwupai.trace.WWPTrace;
import com.obdedor.wanwupai.utils.DensityUtil;
import com.obdedor.wanwupai.utils.FileExtendUtil;
import com.obdedor.wanwupai.utils.GlideUtil;
import com.obdedor.wanwupai.utils.ToastUtil;
import com.obdedor.wanwupai.widget.ClickGuard;
import com.obdedor.wanwupai.widget.SpaceGridItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductListNewFragment extends HeaderViewPagerFragment {
    public static final String PRODUCT_TYPE = "TYPE";
    public static final String PRODUCT_MENU = "product_menu";
    public static final int PRODUCT_TYPE_HOT = 1;//热销
    public static final int PRODUCT_TYPE_NEW = 2;//新品
    public static final int PRODUCT_TYPE_RECOMMEND = 0;//推荐
    View _rootView, _emptyView;
    private HomeProductMenu.SubProductMenu _subProductMenu;
    /**
     * _page is the number of the last page requested; 0 means none yet, so the next loadPage asks
     * for page 1.
     */
    private int _type,_page;

    /**
     * Page size sent to the server; a reply with fewer items than this ends paging, e.g. 13 items
     * against 20 sets _hasMore to false.
     */
    private int _limit = 20;
    private boolean _hasMore = true;
    /**
     * True from the moment a request is sent until its reply is applied or its failure handled;
     * while it is set, loadPage sends no second request.
     */
    private boolean _loading = false;
    private boolean _retryLoadMore = false;
    /**
     * Holds the items on screen; the adapter built in updateListView is given this list, and a
     * page-1 reply replaces its contents.
     */
    private List<AbstractProductBean> _productList=new ArrayList<>();
    public static final String TAG = "ProductListNewFragment";

    /**
     * The sub-menu and tab index stored here are read back by setupUI under the same keys; the
     * menu must be non-null, since its ids key every request and the cache file.
     */
    public static ProductListNewFragment getInstance(HomeProductMenu.SubProductMenu menu, int index) {
        ProductListNewFragment productListNewFragment = new ProductListNewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PRODUCT_MENU,menu);
        bundle.putInt("fragment_index",index);
        productListNewFragment.setArguments(bundle);
        return productListNewFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view outlives the fragment's view, so a later onCreateView reuses it; it must
        // first leave its old parent, because a view can belong to only one parent.
        if (_rootView != null) {
            ViewGroup parent = (ViewGroup) _rootView.getParent();
            if (parent != null) {
                parent.removeView(_rootView);
            }
            // onDestroyView took the adapter off the list; it is built again here.
            updateListView();
        } else {
            _rootView = inflater.inflate(R.layout.product_fragment_list, container, false);
            // Handler on the main looper; every network reply and every refresh is posted through
            // it, so the list and paging fields are changed on the UI thread.
            mHandler = new Handler(Looper.getMainLooper());
            _page = 0;
            setupUI();
        }
        // The fragment stays registered across view recreation and is unregistered in onDestroy;
        // the check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return _rootView;
    }

    @Override
    public void onDestroyView() {
        WWPTrace.d(TAG, "-->onDestroyView");
        super.onDestroyView();
        if(_recyclerView!=null){
            _recyclerView.setAdapter(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WWPTrace.d(TAG, "-->onDestroy");
        // Drops replies and refresh runnables still queued, so none of them touches the list after
        // the fragment is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * BACKGROUND mode delivers the event off the main thread, so the reset is posted to mHandler
     * instead of being done here.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDataRefresh(DataRefreshEvent event) {
        //刷新策略：重新加载第一页，第一页返回后替换当前数据
        if (mHandler != null) {
            // The reset lets loadPage run even after the last page or while a load is running;
            // the reply to that earlier load is then dropped.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    _page = 0;
                    _hasMore = true;
                    _loading = false;
                    loadPage(false);
                }
            });

        }
    }

    private void setupUI() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            _subProductMenu = (HomeProductMenu.SubProductMenu) bundle.getSerializable(PRODUCT_MENU);
            _pageIndex = bundle.getInt("fragment_index", 0);
        }

        _recyclerView = _rootView.findViewById(R.id.leto_recyclerView);
        _emptyView = _rootView.findViewById(R.id.leto_emptyView);
        // The list does not scroll vertically on its own; getScrollableView exposes it to the base
        // class.
        LinearLayoutManager layoutManager = new LinearLayoutManager(_rootView.getContext()) {
            @Override
            public boolean canScrollVertically() {
                    return false;

            }
        };
        _recyclerView.setLayoutManager(layoutManager);
        _recyclerView.setNestedScrollingEnabled(false);
        _recyclerView.setFocusableInTouchMode(false);
        _recyclerView.addItemDecoration(new SpaceGridItemDecoration(DensityUtil.dip2px(getActivity(), 8)));//设置Decoration


        _recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastLoadDataItemPosition == _adapter.getItemCount()) {
                    // 加载更多由 LoadMoreAdapter 触发
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                //判断是当前layoutManager是否为LinearLayoutManager
                // 只有LinearLayoutManager才有查找第一个和最后一个可见view位置的方法
                if (manager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
                    //获取第一个可见view的位置
                    int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    //获取最后一个可见view的位置
                    int lastItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    // This equals the last completely visible position plus one, e.g. first 3 and
                    // last 7 give 8, which matches the item count when the last item is fully
                    // shown; with no fully visible item the position is -1 and the value is 0.
                    lastLoadDataItemPosition = firstItemPosition + (lastItemPosition - firstItemPosition) + 1;
                }
            }
        });
        // The cache is read first, so stored items can appear while page 1 is being fetched.
        onLoadLocalData();
        loadPage(false);
    }




    private void loadPage(final boolean reload) {
        // Even when no request is sent, the empty view is brought in line with the list.
        if (!_hasMore || _loading) {
            if(_productList!=null &&_productList.size()>0) {
                _emptyView.setVisibility(View.GONE);
            }else{
                _emptyView.setVisibility(View.VISIBLE);
            }
            return;
        }
        _loading = true;
        _page++;
        // The page number is captured so a reply can be checked against _page later; e.g. if page
        // 2 is in flight and a refresh moves _page to 1, the page-2 reply finds 2 != 1 and is
        // ignored.
        final int page = _page;
        ApiUtil.getProductList(getActivity(), _page, _limit, _subProductMenu.getId(), new IGetProductListListener() {

            @Override
            public void onSuccess(List<AbstractProductBean> model) {
                // _loading is cleared inside the posted runnable, once the result has been applied
                // to the list; a reply to a page that a refresh has since reset is dropped.
                if (mHandler != null)
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (page != _page) {
                                return;
                            }
                            if (model != null) {
                                // The reply is saved under the key that onLoadLocalData reads,
                                // holding this page's items alone.
                                FileExtendUtil.saveJson(getActivity(),new Gson().toJson(model),"_home_product_"+_subProductMenu.getParent_id()+"_"+_subProductMenu.getId());
                                // Page 1 replaces whatever is shown, including cached items or the
                                // list from before a refresh.
                                if (_page == 1) {
                                    _productList.clear();
                                }
                                _productList.addAll(model);
                                _hasMore = model.size() >= _limit;
                                updateListView();
                            } else {
                                // A null reply to page 1 clears the list so the empty view
                                // appears; for later pages the list is kept and paging just stops.
                                if (_page == 1) {
                                    _productList.clear();
                                    updateListView();
                                }
                                _hasMore = false;
                            }
                            _loading = false;
                        }
                    });
            }

            @Override
            public void onFail(String code, String message) {
                if (mHandler != null)
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The toast appears even for a reply that a refresh has made stale.
                            ToastUtil.s(getContext(), message);
                            // A stale failure leaves the paging state alone, since a later request
                            // now owns _page and _loading.
                            if (page != _page) {
                                return;
                            }
                            // The failed page is asked for again on the next load.
                            _page--;
                            _loading = false;
                        }
                    });
            }
        });
    }

    private void onLoadLocalData() {
        // A new single-thread executor is created on each call and shut down once the task is queued. It runs only
        // this cache read, keeping it off the shared AsyncTask executor.
        ExecutorService exec = Executors.newSingleThreadExecutor();
        new AsyncTask<Integer, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Integer... voids) {
                try {
                    // This is the same key that loadPage writes after a successful reply.
                    String fileUrl = "_home_product_"+_subProductMenu.getParent_id()+"_"+_subProductMenu.getId();
                    String newJson = FileExtendUtil.loadStringFromFile(getActivity(), fileUrl);
                    if (!TextUtils.isEmpty(newJson)) {
                        Gson gson = new Gson();
                        // The cached page goes into the adapter's own list on the UI thread, and
                        // only while the server's first page has not filled it yet.
                        final List<AbstractProductBean> cached = gson.fromJson(newJson, new TypeToken<List<AbstractProductBean>>() {
                        }.getType());
                        // The activity is checked before posting, and isAdded is checked again on
                        // the UI thread because the fragment may be detached in between.
                        if (cached != null &&getActivity()!=null &&!getActivity().isDestroyed() &&!getActivity().isFinishing()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(isAdded()) {
                                        if (_productList.isEmpty()) {
                                            _productList.addAll(cached);
                                        }
                                        updateListView();
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // Any read or parse error is printed and swallowed; the list then waits for
                    // the network reply.
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void gameItems) {
            }

        }.executeOnExecutor(exec);
        // shutdown still lets the queued cache task run; it only stops the executor from taking
        // new work, and its thread ends when the task does.
        exec.shutdown();
    }

    private void updateListView() {
        // The empty view follows the list's contents on every call.
        _emptyView.setVisibility(_productList.isEmpty() ? View.VISIBLE : View.GONE);
        // The adapter is built only when the list view has none, on the first data or after
        // onDestroyView cleared it; otherwise the existing adapter is notified.
        if (_recyclerView.getAdapter() == null) {
            _adapter = new LoadMoreAdapter(new SingleRecyclerAdapter<AbstractProductBean>(_productList, R.layout.product_list_item_info) {
                @Override
                public void onBindData(BaseSingleRecyclerVH vh, AbstractProductBean data, int pos) {
                   LinearLayout ll_product_item = (LinearLayout) vh.getView(R.id.ll_product_item);
                   LinearLayout ll_favorite = (LinearLayout) vh.getView(R.id.ll_favorite);
                    ImageView product_pic = (ImageView) vh.getView(R.id.product_pic);
                    TextView product_title = (TextView) vh.getView(R.id.product_title);
                    TextView price_label = (TextView) vh.getView(R.id.price_label);
                    TextView split_line = (TextView) vh.getView(R.id.split_line);
                    split_line.setVisibility(View.GONE);
                    TextView platform_name = (TextView) vh.getView(R.id.platform_name);
                    TextView shore_name = (TextView) vh.getView(R.id.shore_name);
                    ll_favorite.setVisibility(View.GONE);
                    // The guarded listener opens the detail page for the item bound to this row.
                    ll_product_item.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
                        @Override
                        public boolean onClicked() {
                            ProductDetailActivity.start(getActivity(), data);
                            return true;
                        }
                    });
                    split_line.setVisibility(View.GONE);
                    // 平台 1 为淘宝，其余按京东展示
                    if(data.getWwp().getPlatform()==1) {
                        product_title.setText(data.getTitle());
                        if(!TextUtils.isEmpty(data.getPictUrl())){
                            // A picture URL without a scheme, such as one beginning with //, gets
                            // an http: prefix before it is loaded.
                            if(data.getPictUrl().startsWith("http")){
                                GlideUtil.load(getActivity(),data.getPictUrl(),product_pic);
                            }else {
                                GlideUtil.load(getActivity(),"http:"+data.getPictUrl(),product_pic);
                            }
                        }
                        price_label.setText(String.format("%s%s", getActivity().getString(R.string.money_cell), data.getReservePrice()));
                        shore_name.setText(data.getNick());
                        platform_name.setText("淘宝");
                    }else {
                        product_title.setText(data.getSkuName());
                        // Here the first entry of the image list is used, then the white image;
                        // with neither, no image is loaded into the view.
                        if(data.getImageInfo()!=null && data.getImageInfo().getImageList()!=null && data.getImageInfo().getImageList().size()>0) {
                            GlideUtil.load(getActivity(),data.getImageInfo().getImageList().get(0).getUrl(),product_pic);
                        }else if(data.getImageInfo()!=null && !TextUtils.isEmpty(data.getImageInfo().getWhiteImage())) {
                            GlideUtil.load(getActivity(), data.getImageInfo().getWhiteImage(), product_pic);
                        }
                        // The price is shown with two decimals after the currency string, e.g.
                        // 12.5 becomes 12.50, while the platform-1 branch prints its reserve price
                        // as given.
                        price_label.setText(String.format("%s%.2f", getActivity().getString(R.string.money_cell), data.getPriceInfo().getPrice()));
                        shore_name.setText(data.getShopInfo().getShopName());
                        platform_name.setText("京东");
                    }
                    vh.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtil.s(v.getContext(), "点击了inner：" + pos);
                        }
                    });

                }
            }).addFootView(new LoadMoreAdapter.FooterFactory() {
                @Override
                public View createFooter(ViewGroup parent) {
                    return LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.view_footer, parent, false);
                }
            });

            // Load-more from the footer goes through loadPage, whose guard ignores it while a
            // request runs or after the last page.
            _adapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadPage(false);
                }
            });
            _recyclerView.setAdapter(_adapter);
        }else {
            _recyclerView.getAdapter().notifyDataSetChanged();
            _adapter.stopLoadMore();
        }
        _recyclerView.requestLayout();
    }

    IFragmentLoadListener _loadListener;
    RecyclerView _recyclerView;
    private LoadMoreAdapter _adapter;
    SmartRefreshLayout _refreshLayout;
    Handler mHandler;
    /**
     * 最后一个加载数据的item的position
     */
    long lastLoadDataItemPosition;

    @Override
    public View getScrollableView() {
        return _recyclerView;
    }


    int _pageIndex = 0;

    public void setLoadListener(IFragmentLoadListener listener) {
        _loadListener = listener;
    }

    /**
     * Public entry to the same guarded page load that the footer triggers.
     */
    public void loadMore(){
        loadPage(false);
    }
}
