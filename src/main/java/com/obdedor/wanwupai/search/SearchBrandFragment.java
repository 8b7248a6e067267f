/*
 * Shows brand search results in a list. onSearchWord resets paging, empties the held rows and
 * calls search, which sends the word through ApiUtil.searchRankByKeyword. Each reply is handed to
 * the main looper and merged into _productList. updateListView then posts once more to show either
 * the no-data panel or the list, giving the adapter its own copy of the rows. The view tree is
 * built once and reused across onCreateView calls, and setupUI must have run before search, since
 * search touches _resultView. EventBus registration starts in onCreateView and ends in onDestroy.
 */
package com.obdedor.wanwupai.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.base.BaseFragment;
import com.obdedor.wanwupai.beans.SearchRankBean;
import com.obdedor.wanwupai.events.DataRefreshEvent;
import com.obdedor.wanwupai.http.ApiUtil;
import com.obdedor.wanwupai.listeners.IRankSearchListener;
import com.obdedor.wanwupai.utils.DensityUtil;
import com.obdedor.wanwupai.utils.ToastUtil;
import com.obdedor.wanwupai.widget.SpaceGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchBrandFragment extends BaseFragment {


    public  static final  String TAG = SearchBrandFragment.class.getSimpleName();

    /**
     * Kept after the first inflate, so a later onCreateView returns the same tree, with its list
     * state, instead of inflating again.
     */
    View  _rootView;
    TextView _noDataTextView;
    LinearLayout _noDataView;
    RecyclerView _searchResultView;
    FrameLayout _resultView;

    String _searchWord;
    int _page = 1;
    int _limit = 10;
    boolean _hasMore = false;

    SearchBrandListAdapter _gameSearchAdapter;

    /**
     * Stays null until the first non-null reply, so the adapter built in setupUI starts empty; the
     * adapter copies rows, so changes here reach the screen only through updateListView.
     */
    List<SearchRankBean> _productList;

    /**
     * Position one past the last fully visible row, refreshed on every scroll; it equals the item
     * count only when the final row is completely shown.
     */
    long lastLoadDataItemPosition;

    public static SearchBrandFragment getInstance() {

        return new SearchBrandFragment();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached tree is detached from its old parent before being returned, because a View can
        // have only one parent and adding it again would throw.
        if (_rootView==null){
            _rootView = inflater.inflate(R.layout.search_fragment, container, false);
            setupUI();
        }else{
            ViewGroup parent = (ViewGroup) _rootView.getParent();
            if (parent != null) {
                parent.removeView(_rootView);
            }
        }

        // The guard matters because onCreateView can run more than once per instance, and EventBus
        // throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return _rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void setupUI(){

        _noDataView = _rootView.findViewById(R.id.ll_no_data);
        _noDataTextView = _rootView.findViewById(R.id.tv_no_data);
        _noDataTextView.setText("哎呀，没有找到相关的品牌");

        _searchResultView = _rootView.findViewById(R.id.leto_searchresult);
        _resultView = _rootView.findViewById(R.id.leto_ll_result);

        _gameSearchAdapter = new SearchBrandListAdapter(getActivity(),  _productList, 0);
        _searchResultView.setAdapter(_gameSearchAdapter);
        _searchResultView.setLayoutManager(new LinearLayoutManager(getActivity()));
        _searchResultView.addItemDecoration(new SpaceGridItemDecoration(DensityUtil.dip2px(getActivity(), 8)));

        _searchResultView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastLoadDataItemPosition == _gameSearchAdapter.getItemCount() && _hasMore) {
                    _page++;
                    if (!TextUtils.isEmpty(_searchWord)) {
                        search(_searchWord);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

                    int lastVisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();

                    int visibleItemCount = lastVisiblePosition - firstVisibleItemPosition + 1;

                    // The sum simplifies to lastVisiblePosition + 1: first visible row 3 and last
                    // complete row 9 give visibleItemCount 7 and a stored 10, matching a 10-row
                    // adapter; with no row fully shown the -1 result gives 0.
                    lastLoadDataItemPosition = firstVisibleItemPosition + visibleItemCount;


                }


            }
        });
    }


    /**
     * The brand request sends only the word, not _page or _limit: its one reply is the whole
     * result, so no load-more follows it.
     */
    public void search(final String words) {

            _resultView.setVisibility(View.VISIBLE);

        ApiUtil.searchRankByKeyword(getActivity(), words, new IRankSearchListener() {

            @Override
            public void onSuccess(final List<SearchRankBean> productBeans) {

                // The reply is moved to the main looper before _productList and the adapter's
                // keyword are touched, so these updates run on the main thread.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (productBeans != null) {
                                if (_productList == null) {
                                    _productList = new ArrayList<>();
                                }

                                if (_page == 1) {
                                    _productList.clear();
                                }

                                _productList.addAll(productBeans);

                                // The brand search answers with all its rows at once, so there is
                                // no further page to load.
                                _hasMore = false;

                                _gameSearchAdapter.setKeyWord(words);

                                updateListView();
                            } else {
                                // A null reply is treated as no result and leaves the held rows
                                // unchanged.
                                _hasMore = false;
                                updateListView();
                                ToastUtil.s(getActivity(), getActivity().getResources().getString(R.string.search_no_data));
                            }

                        }catch (Throwable e){
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFail(String code, final String message) {

                ToastUtil.s(getActivity(), message);

                // Only a first-page failure empties the list and refreshes the view; the toast
                // above is shown for every failure.
                if (_page == 1) {

                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (_productList != null) {
                                    _productList.clear();
                                }
                                updateListView();
                            }catch (Throwable e){
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts to the main looper, so even from a main-thread runnable the swap happens one loop turn
     * later; an empty or null list shows the no-data panel without touching the adapter.
     */
    private void updateListView() {


        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                try {
                    if (_productList == null || _productList.size() == 0) {

                        _noDataView.setVisibility(View.VISIBLE);
                        _searchResultView.setVisibility(View.GONE);

                    } else {
                        _noDataView.setVisibility(View.GONE);
                        _searchResultView.setVisibility(View.VISIBLE);
                        _gameSearchAdapter.setProduct(_productList);
                        _gameSearchAdapter.notifyDataSetChanged();
                    }
                }catch (Throwable e){
                }

            }
        });

    }


    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDataRefresh(DataRefreshEvent dataRefreshEvent){
    }

    /**
     * Page back to 1 and held rows cleared before the request, so the reply replaces rows rather
     * than appending to them.
     */
    public void onSearchWord(String searchWord) {

        this._searchWord = searchWord;
        this._page=1;
        this._hasMore = true;
        if (this._productList!=null){
            this._productList.clear();
        }
        search(searchWord);
    }

    /**
     * Setting the word to empty stops the scroll listener from asking for more; the no-data panel
     * keeps whatever visibility updateListView last gave it.
     */
    public void onClearSearch(){
        _searchWord = "";
        if (_productList!=null){
            _productList.clear();
        }
        if (_gameSearchAdapter!=null){
            _gameSearchAdapter.setKeyWord("");
            _gameSearchAdapter.clear();
            _gameSearchAdapter.notifyDataSetChanged();
        }
    }
}
