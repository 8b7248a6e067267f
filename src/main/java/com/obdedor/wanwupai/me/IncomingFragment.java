/*
 * Shows a paged list of orders for the list type given at creation, inside a pull-to-refresh
 * layout. Creating the view sends the first request, a pull-down refresh starts again from page 1,
 * and load-more asks for the next page, all through loadRemoteGames. Its callbacks run on the UI
 * thread, where they add rows to _orderList and then call updateListView, which builds or
 * refreshes IncomingAdapter over that same list. _page, _hasMore and _loading are shared by these
 * paths: _loading blocks a second request while one is out, and _page lets a reply to an outdated
 * request be recognised and ignored.
 */
package com.obdedor.wanwupai.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.beans.IncomingOrderBean;
import com.obdedor.wanwupai.beans.OrderBean;
import com.obdedor.wanwupai.http.ApiUtil;
import com.obdedor.wanwupai.listeners.IGetOrderListListener;
import com.obdedor.wanwupai.trace.WWPTrace;
import com.obdedor.wanwupai.widget.CommonViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class IncomingFragment extends Fragment {
    private static final String TAG = IncomingFragment.class.getSimpleName();

    /**
     * List types that getInstance stores and that are sent unchanged as the first argument of
     * ApiUtil.getOrderList.
     */
    public final static int INCOMMING_TYPE_UNARRIVE = 1;
    public final static int INCOMMING_TYPE_ARRIVE = 2;
    public final static int INCOMMING_TYPE_INAVAILABLE = 3;
    public final static int INCOMMING_TYPE_HISTORY = 4;

    private static final String RANK_TYPE = "RANK_TYPE";
    private static final String RANK_ID = "RANK_ID";

    /**
     * Row types stored on each IncomingOrderBean and returned by the adapter's getItemViewType.
     * TYPE_ORDER_NO marks the placeholder row the callbacks put first, and any other type is drawn
     * as an order row.
     */
    private static final int TYPE_ORDER_INCOMING = 0;
    private static final int TYPE_ORDER_NO  = 1;

    private static final int TYPE_OTHER = 2;

    private View _rootView;
    private RecyclerView _listView;
    private TextView _noDataView;

    private int _tid = 2;
    private int _lid  = -1;
    /**
     * _page is the page the next request asks for, and it moves forward only after a full page
     * arrives. _hasMore turns false once a short or empty page arrives. _loading is true from
     * sending a request until its reply is handled on the UI thread.
     */
    private int _page = 0;
    private int _limit = 20;
    private boolean _hasMore = true;
    private boolean _loading = false;
    private int _incomingType;

    /**
     * Backing list of the adapter, read by position in every adapter call. The callbacks change it
     * only on the UI thread and then call updateListView.
     */
    List<IncomingOrderBean> _orderList = new ArrayList<>();

    /**
     * Puts the list type and rid into the arguments bundle, so they are kept when the framework
     * recreates the fragment. onCreate reads the type back.
     */
    public static Fragment getInstance(int rid, int type){
        Fragment instance = new IncomingFragment();
        Bundle args = new Bundle();

        args.putInt(RANK_TYPE, type);
        args.putInt(RANK_ID, rid);
        instance.setArguments(args);
        return instance;
    }

    boolean isInitialed = false;

    IncomingAdapter _incomingAdapter;
    private SmartRefreshLayout _refreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WWPTrace.d(TAG, "onCreate");
        Bundle args = getArguments();
        // Without arguments, _incomingType keeps its default of 0, which none of the
        // INCOMMING_TYPE constants uses. A bundle without the key gives INCOMMING_TYPE_UNARRIVE.
        if (args != null) {
            _incomingType = args.getInt(RANK_TYPE, INCOMMING_TYPE_UNARRIVE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        WWPTrace.d(TAG, "onCreateView");
        _rootView = inflater.inflate(R.layout.incoming_fragment, container, false);
        _refreshLayout = _rootView.findViewById(R.id.refreshLayout);
        _listView = _rootView.findViewById(R.id.leto_list);
        _noDataView = _rootView.findViewById(R.id.tv_no_data);
        _listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Load-more asks for the current _page, which the last full page has already moved
        // forward. The guard in loadRemoteGames ignores this while a request is out or after the
        // last page.
        _refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadRemoteGames(true);
            }
        }).setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Going back to page 1 makes the success handler clear _orderList and add the
                // placeholder row again. Resetting _hasMore lets a list that was already exhausted
                // load once more, and resetting _loading sends it even while a load-more is in
                // flight, whose reply is then dropped.
                _page = 1;
                _hasMore = true;
                _loading = false;
                loadRemoteGames(true);
            }
        });

        // The first load asks for page 1 rather than the field's initial value 0, so the page-1
        // handling in the callbacks applies to it; a recreated view loads again from the start.
        _page = 1;
        _hasMore = true;
        loadRemoteGames(true);
        isInitialed = true;
        return _rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        WWPTrace.d(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        WWPTrace.d(TAG, "onPause");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WWPTrace.d(TAG, "onDestroyView");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WWPTrace.d(TAG, "onActivityCreated");
    }

    /**
     * Sends one request for _page unless paging has ended or a request is out. The page is copied
     * into a final local so each callback can compare it with _page. For example, a refresh sets
     * _page back to 1, so a late load-more reply for page 3 no longer matches and is ignored.
     */
    private void loadRemoteGames(final boolean isRefresh) {
        if(!_hasMore || _loading){
            return;
        }

        _loading = true;
        final int page = _page;
        ApiUtil.getOrderList(_incomingType, page, _limit, new IGetOrderListListener() {
            @Override
            public void onSuccess(final List<OrderBean> list) {
                WWPTrace.d(TAG, "rank=" + _incomingType);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A reply to a page that is no longer asked for (a refresh came between)
                        // is dropped. Loading ends only once this page's rows are in.
                        if (page != _page) {
                            return;
                        }
                        _loading = false;
                        // A null or empty page ends paging; an empty first page leaves only the
                        // placeholder row and shows the no-data view.
                        if (list != null && list.size() > 0 ) {
                            if(_page == 1){
                                _orderList.clear();
                                _noDataView.setVisibility(View.GONE);

                                // On page 1 the placeholder row goes first, so 20 orders give 21
                                // rows, and each order sits one position after its index in the
                                // reply.
                                IncomingOrderBean orderBean = new IncomingOrderBean();
                                orderBean.setType(TYPE_ORDER_NO);
                                _orderList.add(orderBean);
                            }

                            for(OrderBean b: list){
                                IncomingOrderBean orderBean = new IncomingOrderBean();
                                orderBean.setOrderInfo(b);
                                _orderList.add(orderBean);
                            }

                            // A full page means more may follow, so _page moves forward. With
                            // _limit at 20, a reply of 20 rows moves page 1 to 2, while a reply of
                            // 7 rows ends paging and shows the no-more-data footer.
                            if(list.size() >=  _limit) {
                                _refreshLayout.finishRefresh();
                                _refreshLayout.finishLoadMore(true);
                                _hasMore = true; // 再加载一页
                                _page += 1;
                            }else{
                                _hasMore = false;
                                _refreshLayout.finishRefresh();
                                _refreshLayout.finishLoadMore(true);
                                _refreshLayout.finishLoadMoreWithNoMoreData();
                            }

                            updateListView();
                        } else {
                            if (_page == 1) {
                                _orderList.clear();
                                IncomingOrderBean orderBean = new IncomingOrderBean();
                                orderBean.setType(TYPE_ORDER_NO);
                                _orderList.add(orderBean);
                                setNoDataView(true);
                                updateListView();
                            }
                            // An empty reply on a later page stops paging but keeps the rows
                            // already shown.
                            _hasMore = false;
                            _refreshLayout.finishRefresh(true);
                            _refreshLayout.finishLoadMore(true);
                            _refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                });

            }

            @Override
            public void onFail(final String code, final String msg) {
                WWPTrace.e(TAG, "获取订单列表错误： code=" + code + ", msg=" + msg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (page != _page) {
                            return;
                        }
                        // A failure leaves _page and _hasMore unchanged, so the same page is
                        // requested on the next pull. On page 1 the placeholder is added only when
                        // nothing is shown yet, so a failed refresh keeps the older rows.
                        _loading = false;
                        if(_page == 1){
                            _refreshLayout.finishRefresh(false);

                            if(_orderList == null || _orderList.size() == 0) {
                                IncomingOrderBean orderBean = new IncomingOrderBean();
                                orderBean.setType(TYPE_ORDER_NO);
                                _orderList.add(orderBean);
                            }

                            updateListView();
                        }else{
                            _refreshLayout.finishLoadMore(false);
                        }
                    }
                });

            }
        });
    }

    private void setNoDataView(boolean isShow){
        _noDataView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    /**
     * Runs the task on the activity's UI thread. When the fragment has no activity, for example
     * after it is detached, the task is not run.
     */
    private void runOnUiThread(Runnable runnable){
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    /**
     * Can be called from any thread, because the work is posted through runOnUiThread. Errors
     * thrown while updating the list view are printed and not passed on.
     */
    private void updateListView() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // More than one row means at least one order besides the placeholder, so
                        // the no-data view is hidden. With only the placeholder, the visibility
                        // set by the caller stays.
                        if(_orderList != null && _orderList.size() > 1){
                            setNoDataView(false);
                        }

                        // The adapter is created lazily on the first update of each view. After that,
                        // the whole list is redrawn, because no item ranges are tracked.
                        if(_incomingAdapter == null || _listView.getAdapter() == null) {
                            _incomingAdapter = new IncomingAdapter();
                            _listView.setAdapter(_incomingAdapter);
                        }else{
                            _listView.getAdapter().notifyDataSetChanged();
                        }
                    }catch (Throwable tr){
                        tr.printStackTrace();
                    }
                }
            });
        }catch (Throwable tr){}
    }

    /**
     * Adapter over _orderList. Each row's stored type picks the holder, and binding passes the
     * row's bean and position to that holder's onBind.
     */
    private class IncomingAdapter extends RecyclerView.Adapter<CommonViewHolder<IncomingOrderBean>>{

        @Override
        public CommonViewHolder<IncomingOrderBean> onCreateViewHolder(ViewGroup parent, int viewType) {
            CommonViewHolder<IncomingOrderBean> viewHolder = null;
            switch (viewType) {
                case TYPE_ORDER_INCOMING:
                    viewHolder = IncomingOrderHolder.create(getContext(), parent, TYPE_ORDER_INCOMING);
                    break;
                case TYPE_ORDER_NO:
                    viewHolder = UploadOrderHolder.create(getActivity(), parent, 1); // 上传订单UI
                    break;
                default:
                    viewHolder = IncomingOrderHolder.create(getContext(), parent, TYPE_ORDER_INCOMING);
                    break;
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(CommonViewHolder<IncomingOrderBean> holder, int position) {
            holder.onBind(_orderList.get(position),position);
        }

        @Override
        public int getItemViewType(int position) {
            // The null branches report a single order row. _orderList is assigned once at its
            // declaration and is later cleared, never replaced.
            return _orderList == null ? TYPE_ORDER_INCOMING : _orderList.get(position).getType();
        }

        @Override
        public int getItemCount() {
            return  _orderList == null ? 1: _orderList.size();
        }
    }
}
