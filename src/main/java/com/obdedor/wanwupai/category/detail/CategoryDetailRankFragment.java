/*
 * Shows one ranking list of a category in a vertical RecyclerView, built from data handed in at
 * creation. getInstance packs the rank type and the category bean into the fragment arguments;
 * onCreateView inflates the layout once and calls setupUI, which reads those arguments back, picks
 * the main or good-rate list from the bean and gives it to a CategoryDetailRankAdapter. The jump
 * listener may arrive before or after the adapter exists, and both paths pass it on.
 * Pull-to-refresh is switched off, and nothing in the fragment fetches more rows.
 */
package com.obdedor.wanwupai.category.detail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.base.BaseFragment;
import com.obdedor.wanwupai.beans.CategoryDetailBean;
import com.obdedor.wanwupai.beans.RankDetailBean;
import com.obdedor.wanwupai.listeners.IDirectPlatformWithIdListener;
import com.obdedor.wanwupai.utils.DensityUtil;
import com.obdedor.wanwupai.widget.SpaceGridItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class CategoryDetailRankFragment extends BaseFragment {
    public static final String TAG = "CategoryDetailRankFragment";
    public RecyclerView _recyclerView;
    View _rootView;
    View _emptyView;
    SmartRefreshLayout _refreshLayout;
    CategoryDetailBean _categoryDetailBean;
    Handler mHandler;

    private String _groupId = "";
    private String _groupName = "";
    private int _page = 0;
    private int _limit = 20;
    private boolean _hasMore = true;
    private boolean _loading = false;

    private List<RankDetailBean> _categoryList = new ArrayList<>();
    private CategoryDetailRankAdapter _adapter;
    // 0 selects the main rank, anything else the good-rate rank
    int _rankType = 0;

    private IDirectPlatformWithIdListener _jumplistener;

    /**
     * Stores the listener and, if setupUI has already built the adapter, forwards it at once;
     * otherwise setupUI forwards the stored value when it creates the adapter.
     */
    public void setDirectPlatformWithIdListener(IDirectPlatformWithIdListener listener) {
        _jumplistener = listener;
        if (_adapter != null) {
            _adapter.setDirectPlatformWithIdListener(_jumplistener);
        }
    }

    /**
     * The two argument keys written here are the ones setupUI reads back, so renaming one means
     * renaming both; putSerializable requires CategoryDetailBean to implement Serializable.
     */
    public static CategoryDetailRankFragment getInstance(int rankType, CategoryDetailBean categoryDetailBean) {
        CategoryDetailRankFragment fragment = new CategoryDetailRankFragment();
        Bundle args = new Bundle();
        args.putInt("category_rank_type", rankType);
        args.putSerializable("category_detail", categoryDetailBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A kept root view is detached from its old parent before it is returned, because a view
        // that still has a parent cannot be added to a new container; setupUI runs only on the
        // first inflate, so the adapter and list survive view re-creation.
        if (_rootView != null) {
            ViewGroup parent = (ViewGroup) _rootView.getParent();
            if (parent != null)
                parent.removeView(_rootView);
        } else {
            _rootView = inflater.inflate(R.layout.category_fragment_list, container, false);

            mHandler = new Handler(Looper.getMainLooper());

            _page = 0;
            setupUI();
        }
        return _rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message on this handler, so nothing
        // posted to it runs after the fragment is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void setupUI() {
        Bundle arg = getArguments();
        if (arg != null) {
            // Falls back to the current value, 0 (the main rank), when the key is absent.
            _rankType = arg.getInt("category_rank_type", _rankType);
            _categoryDetailBean = (CategoryDetailBean) arg.getSerializable("category_detail");
        }
        _recyclerView = _rootView.findViewById(R.id.leto_recyclerView);
        _refreshLayout = _rootView.findViewById(R.id.leto_refreshLayout);
        _emptyView = _rootView.findViewById(R.id.leto_emptyView);
        // Without a bean, the list stays the empty ArrayList from its declaration. With a bean,
        // the list the getter returns is handed to the adapter as is.
        if (_categoryDetailBean!=null){
            if (_rankType==0){
                _categoryList = _categoryDetailBean.getMainRank();
            }else {
                _categoryList = _categoryDetailBean.getGoodRateRank();
            }
        }

        _adapter = new CategoryDetailRankAdapter(getActivity(), _categoryList);
        if (_jumplistener != null) {
            _adapter.setDirectPlatformWithIdListener(_jumplistener);
        }
        _recyclerView.setAdapter(_adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        _recyclerView.setLayoutManager(layoutManager);
        // Row spacing of 10 dp, converted to pixels for the screen density.
        _recyclerView.addItemDecoration(new SpaceGridItemDecoration(DensityUtil.dip2px(getActivity(), 10.0F)));
        _refreshLayout.setEnabled(false);
    }

    private void updateListView() {
        // The empty view is shown only when the list has no rows, then every row is redrawn.
        _emptyView.setVisibility(_categoryList.isEmpty() ? View.VISIBLE : View.GONE);
        _adapter.notifyDataSetChanged();
    }

}
