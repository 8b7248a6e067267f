/*
 * Feeds a RecyclerView with CategoryBean entries, building each row through CategoryTopHolder when
 * the view type is 1 and CategoryNormalHolder otherwise. All rows share one style set by setStyle,
 * so every position reports the same view type. setGameList replaces the data in the adapter's own
 * list without notifying, so callers follow it with notifyDataSetChanged.
 */
package com.obdedor.wanwupai.category;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.wanwupai.beans.CategoryResultBean;
import com.obdedor.wanwupai.listeners.ICategoryActionListener;
import com.obdedor.wanwupai.trace.WWPTrace;
import com.obdedor.wanwupai.widget.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CategoryItemAdapter extends RecyclerView.Adapter<CommonViewHolder<CategoryResultBean.CategoryBean>> {
    private Context _ctx;
    private List<CategoryResultBean.CategoryBean> _gameList = new ArrayList<>();
    /**
     * View type reported for every row: 1 picks the top layout, any other value the normal one,
     * and the default 0 gives normal rows.
     */
    int _style = 0;
    private ICategoryActionListener _switchListener;

    public CategoryItemAdapter(Context context, List<CategoryResultBean.CategoryBean> gameList, ICategoryActionListener switchListener) {
        this._ctx = context;
        this._switchListener = switchListener;
        // keep an own copy so setGameList() does not clear the caller's list
        _gameList = gameList == null ? null : new ArrayList<>(gameList);
    }

    public void clear() {
        _gameList.clear();
    }

    /**
     * A null list is ignored; otherwise the held list is emptied and refilled from gameList, so
     * the adapter keeps the same list object.
     */
    public void setGameList(List<CategoryResultBean.CategoryBean> gameList) {
        if (null == gameList)return;
        if (_gameList != null) {
            _gameList.clear();
        }
        _gameList.addAll(gameList);
    }

    @Override
    public CommonViewHolder<CategoryResultBean.CategoryBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        // The value here is whatever getItemViewType returned, that is the shared _style.
        if (viewType == 1) {
            return CategoryTopHolder.create(_ctx, parent, viewType, this._switchListener);
        }
        return CategoryNormalHolder.create(_ctx, parent, viewType, this._switchListener);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder<CategoryResultBean.CategoryBean> holder, int position) {
        WWPTrace.d("CategoryItemAdapter", "onBindViewHolder: " + position);
        holder.onBind(_gameList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return _gameList == null ? 0 : _gameList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an entry's id changes when rows before it are added or
        // removed.
        return position;
    }

    /**
     * Returns _style for any position, so one list never mixes the two holder kinds.
     */
    public int getItemViewType(int position) {
        return _style;
    }

    public void setStyle(int style) {
        _style = style;
    }
}
