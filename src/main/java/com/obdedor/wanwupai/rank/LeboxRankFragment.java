/*
 * Shows one game leaderboard in a pull-to-refresh list, chosen by the rank type passed through
 * getInstance. When the view is created, it first fills the list from a locally cached JSON file
 * named after the rank type, then requests page 1 from the server. Later pages load when the user
 * pulls up, and a pull-down restarts at page 1. Both loaders write into the shared _gameList on
 * the UI thread and then call updateListView, and RankAdapter maps that list onto
 * LeboxRankGameRowHolder rows. Paging state lives in _page, _hasMore and _loading, which together
 * block a new request while one is pending and stop requests after a short page.
 */
package com.obdedor.wanwupai.rank;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.beans.RankResultBean;
import com.obdedor.wanwupai.http.OkHttpCallbackDecode;
import com.obdedor.wanwupai.listener.IRankSwitchListener;
import com.obdedor.wanwupai.trace.WWPTrace;
import com.obdedor.wanwupai.utils.FileExtendUtil;
import com.obdedor.wanwupai.utils.OkHttpUtil;
import com.obdedor.wanwupai.utils.ToastUtil;
import com.obdedor.wanwupai.widget.RankCommonViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LeboxRankFragment extends Fragment implements IRankSwitchListener {
    private static final String TAG = LeboxRankFragment.class.getSimpleName();
    private View _rootView;
    private int _rankType;
    private int _tabIndex = 0;
    private int _tid = 2;
    private int _lid = -1;
    private int _gameCenterPosId;
    /**
     * Server pages are counted from 1: the value stays 0 only until onCreateView sets it to 1, and
     * each full page received increments it.
     */
    private int _page = 0;
    /**
     * Page-size threshold: a response with at least this many games (20) is taken to mean another
     * page exists.
     */
    private int _limit = 20;
    private boolean _hasMore = true;
    private boolean _loading = false;
    private boolean isInitialed;

    /**
     * Backing data for RankAdapter, shared by the cache loader and the network loader; both change
     * it only inside runnables posted to the UI thread.
     */
    List<RankResultBean.RosterListBean.GameListBean> _gameList = new ArrayList<>();

    /**
     * HOT and MONEY share the offset row layout (holder style 0); any other value, including
     * DURABLE, gets one row per game (style 1).
     */
    public static final int RANK_TYPE_HOT = 1;
    public static final int RANK_TYPE_DURABLE = 2;
    public static final int RANK_TYPE_MONEY = 3;

    private static final String RANK_TYPE = "RANK_TYPE";
    private static final String RANK_ID = "RANK_ID";

    /**
     * Row view-type codes; getItemViewType returns only TYPE_TOP_3 and TYPE_OTHER.
     */
    private static final int TYPE_TAB = 0;
    private static final int TYPE_TOP_3 = 1;
    private static final int TYPE_OTHER = 2;
    private static final int TYPE_HEADER = 3;

    private RecyclerView _listView;
    private SmartRefreshLayout _refreshLayout;

    /**
     * The rank type and id go into the fragment arguments so they survive fragment recreation;
     * onCreate reads the type back from there.
     */
    public static Fragment getInstance(int rankId, int rankType) {
        LeboxRankFragment fragment = new LeboxRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(RANK_TYPE, rankType);
        bundle.putInt(RANK_ID, rankId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WWPTrace.d(TAG, "onCreate");
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without a RANK_TYPE entry the type falls back to RANK_TYPE_HOT; with no arguments at
            // all it stays 0, which the adapter treats like the durable layout.
            this._rankType = bundle.getInt(RANK_TYPE, RANK_TYPE_HOT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        WWPTrace.d(TAG, "onCreateView");
        _rootView = inflater.inflate(R.layout.rank_fragment, container, false);
        _refreshLayout = _rootView.findViewById(R.id.refreshLayout);
        _listView = _rootView.findViewById(R.id.leto_list);
        _listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A pull-up requests the page that _page already points to, since the last full response
        // advanced it; the call is ignored once _hasMore is false.
        _refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadRemoteGames(true);
            }
        }).setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh restarts paging: page 1 makes the success handler clear the list, and
                // _hasMore is reopened in case an earlier short page closed it.
                _page = 1;
                _hasMore = true;
                loadRemoteGames(true);
            }
        });

        // The cache is read first so rows can appear before the network answers.
        onLoadData();

        // _page must be 1 before the first request so that the success handler replaces the cached
        // rows instead of appending to them.
        _page = 1;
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
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WWPTrace.d(TAG, "onActivityCreated");
    }

    /**
     * 加载初次进入游戏列表前的缓存数据
     */
    private void onLoadData() {
        // A new single-thread executor is made on every call and shut down once the task is queued.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The file read and JSON parse run off the main thread; the result goes back through
        // runOnUiThread rather than onPostExecute, which does nothing here.
        new AsyncTask<Integer, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Integer... p) {
                // do async load local rank results
                try {
                    // The cache key is "rank_" plus the rank type, so each leaderboard type keeps
                    // its own file.
                    String rankContent = FileExtendUtil.loadStringFromFile(getActivity(), "rank_" + _rankType);
                    if (!TextUtils.isEmpty(rankContent)) {
                        RankResultBean rankResult = new Gson().fromJson(rankContent, RankResultBean.class);

                        // Only the first roster's game list is used, and only when it is
                        // non-empty; a missing, blank or empty cache leaves the list untouched.
                        if (rankResult != null && rankResult.getRosterList() != null && rankResult.getRosterList().size() > 0
                                && rankResult.getRosterList().get(0) != null && rankResult.getRosterList().get(0).getGameList() != null
                                && rankResult.getRosterList().get(0).getGameList().size() > 0) {
                            // The list the adapter reads is changed on the UI thread.
                            final RankResultBean cached = rankResult;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    _gameList.clear();
                                    _gameList.addAll(cached.getRosterList().get(0).getGameList());
                                    updateListView();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // A read or parse error is only printed; the network load started from
                    // onCreateView runs independently of it.
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void v) {

            }
        }.executeOnExecutor(executor);
        // shutdown() does not cancel the task already queued; the task still runs, and the thread
        // ends after it.
        executor.shutdown();
    }

    /**
     * 加载游戏列表
     *
     * @param loadReset 是否为加载第一页
     */
    private void loadRemoteGames(boolean loadReset) {
        // The call is dropped while a request is pending or after a short page, so repeated
        // pull-ups cannot start overlapping requests or run past the end.
        if (!_hasMore || _loading) {
            return;
        }
        _loading = true;
        String url = "";
        WWPTrace.d(TAG, "url = " + url);

        // The decode callback parses the response into a RankResultBean; both outcomes post their
        // view work back to the main thread.
        OkHttpUtil.get(url, new OkHttpCallbackDecode<RankResultBean>(null, new TypeToken<RankResultBean>() {
        }.getType()) {
            @Override
            public void onDataSuccess(final RankResultBean data) {
                WWPTrace.d(TAG, "rank=" + _rankType);
                // _loading is cleared on the callback thread before the UI runnable runs, so a new
                // request may start as soon as this callback returns.
                _loading = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (data != null && data.getRosterList() != null && data.getRosterList().size() > 0
                                && data.getRosterList().get(0) != null && data.getRosterList().get(0).getGameList() != null
                                && data.getRosterList().get(0).getGameList().size() > 0) {
                            // Page 1 replaces the list (first load or refresh); later pages append
                            // to it.
                            if (_page == 1) {
                                _gameList.clear();
                            }
                            _gameList.addAll(data.getRosterList().get(0).getGameList());
                            // A full page of 20 or more games keeps paging open and advances
                            // _page, for example from 1 to 2. A shorter page of, say, 12 games
                            // marks the end and switches the footer to its no-more-data state.
                            if (data.getRosterList().get(0).getGameList().size() >= _limit) {
                                _hasMore = true;
                                _refreshLayout.finishRefresh();
                                _refreshLayout.finishLoadMore(true);
                                _page++;
                            } else {
                                _hasMore = false;
                                _refreshLayout.finishRefresh();
                                _refreshLayout.finishLoadMore(true);
                                _refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                            updateListView();
                        } else {
                            // An empty or malformed response also ends paging and leaves the
                            // current rows in place.
                            _hasMore = false;
                            _refreshLayout.finishRefresh(true);
                            _refreshLayout.finishLoadMore(true);
                            _refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                });
            }

            @Override
            public void onFailure(String code, final String msg) {
                // A failure leaves _page and _hasMore unchanged, so the next pull retries the same
                // page. Only the indicator that matches the page is stopped as failed: refresh for
                // page 1, load-more otherwise.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.s(getActivity(), msg);
                        _loading = false;
                        if (_page == 1) {
                            _refreshLayout.finishRefresh(false);
                        } else {
                            _refreshLayout.finishLoadMore(false);
                        }
                    }
                });
            }

        });
    }

    /**
     * Posts through the host activity; if the fragment is detached, getActivity is null and the
     * action is discarded, so late cache or network results are dropped.
     */
    private void runOnUiThread(Runnable action) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(action);
        }
    }

    /**
     * The adapter is created on the first data arrival, or whenever the RecyclerView has none
     * attached; after that, the whole list is rebound with notifyDataSetChanged.
     */
    private void updateListView() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (_rankAdapter == null || _listView.getAdapter() == null) {
                            _rankAdapter = new RankAdapter();
                            _listView.setAdapter(_rankAdapter);
                        } else {
                            _listView.getAdapter().notifyDataSetChanged();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
        }
    }

    RankAdapter _rankAdapter;

    private class RankAdapter extends RecyclerView.Adapter<RankCommonViewHolder<Object>> {
        @Override
        public RankCommonViewHolder<Object> onCreateViewHolder(ViewGroup parent, int viewType) {
            if (_rankType == RANK_TYPE_HOT || _rankType == RANK_TYPE_MONEY) {
                // Style 0 makes the holder read game position+2 and style 1 reads game position; a
                // right margin of 0 keeps the inflated layout's own width and padding.
                return LeboxRankGameRowHolder.create(getContext(), parent, 0, 0, LeboxRankFragment.this);
            } else {
                return LeboxRankGameRowHolder.create(getContext(), parent, 0, 1, LeboxRankFragment.this);
            }
        }

        @Override
        public void onBindViewHolder(RankCommonViewHolder<Object> holder, int position) {
            holder.onBind(_gameList, position);
        }

        @Override
        public int getItemViewType(int position) {
            // onCreateViewHolder ignores viewType, so both codes produce the same kind of holder.
            if (_rankType == RANK_TYPE_HOT || _rankType == RANK_TYPE_MONEY) {
                if (position == 0) {
                    return TYPE_TOP_3;
                } else {
                    return TYPE_OTHER;
                }
            } else {
                return TYPE_OTHER;
            }
        }

        @Override
        public int getItemCount() {
            // For HOT and MONEY the count is size minus 2, matching the holder's +2 offset: 10
            // games give 8 rows covering indices 2 to 9. Three or fewer games give a single row;
            // with exactly 3 it shows index 2, and with fewer the holder binds nothing.
            if (_rankType == RANK_TYPE_HOT || _rankType == RANK_TYPE_MONEY) {
                if (_gameList == null || _gameList.size() == 0) {
                    return 0;
                }
                // This value feeds only the log line below.
                int gameSize = Math.max(3, _gameList.size());
                WWPTrace.d(TAG, "hot rank game size = " + gameSize);

                if (_gameList.size() <= 3) {
                    return 1;
                }
                return _gameList.size() - 2;
            } else {
                if (_gameList == null || _gameList.size() == 0) {
                    return 0;
                }
                // Durable and other types show one row per game, so the count equals the list
                // size.
                int gameSize = _gameList.size();
                WWPTrace.d(TAG, "durable rank game size = " + gameSize);
                return gameSize;
            }
        }
    }

    @Override
    public void onRank(int type) {

    }

    public int getGameCenterId() {
        return this._gameCenterPosId;
    }

    private void switchTab(int index) {
        this._tabIndex = index;
        _listView.getAdapter().notifyDataSetChanged();
    }
}
