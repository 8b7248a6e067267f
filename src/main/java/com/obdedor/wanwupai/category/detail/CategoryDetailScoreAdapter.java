/*
 * RecyclerView adapter that shows a list of RankDetailBean as score rows through
 * CategoryDetailScoreHolder. Every row reports the style set by setStyle as its view type, and
 * that value reaches the holder factory as the style.
 */
package com.obdedor.wanwupai.category.detail;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.wanwupai.beans.RankDetailBean;
import com.obdedor.wanwupai.listeners.ICategoryActionListener;
import com.obdedor.wanwupai.trace.WWPTrace;
import com.obdedor.wanwupai.widget.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CategoryDetailScoreAdapter extends RecyclerView.Adapter<CommonViewHolder<RankDetailBean>> {
    private List<RankDetailBean> _dataList = new ArrayList<>();


    private ICategoryActionListener _switchListener;
    int _style = 0;
    private Context _ctx;

    /**
     * Keeps the caller's list itself, so clear() empties that same list and sends no change
     * notification; a notify call must follow it.
     */
    public CategoryDetailScoreAdapter(Context ctx, List<RankDetailBean> items) {
        _ctx = ctx;
        _dataList = items;
    }

    public void clear() {
        _dataList.clear();
    }

    @Override
    public CommonViewHolder<RankDetailBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        return CategoryDetailScoreHolder.create(_ctx, parent, viewType, _switchListener);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder<RankDetailBean> holder, int position) {
        WWPTrace.d(CategoryDetailScoreAdapter.class.getSimpleName(),
                "onBindViewHolder: " + position);
        holder.onBind(_dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return  _dataList == null ? 0 : _dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Because all rows share the current style as their view type, RecyclerView reuses only
        // holders created for that style.
        return _style;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows its row only while the list order stays
        // unchanged.
        return position;
    }


    public void setStyle(int style) {
        _style = style;
    }
}
