/*
 * Adapts a list of RankDetailBean rows for a RecyclerView, with every row using one view type set
 * through setStyle. onCreateViewHolder builds a CategoryDetailRankHolder for that type, and
 * onBindViewHolder hands each holder the stored jump listener before binding the bean at its
 * position.
 */
package com.obdedor.wanwupai.category.detail;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.wanwupai.beans.RankDetailBean;
import com.obdedor.wanwupai.listeners.IDirectPlatformWithIdListener;
import com.obdedor.wanwupai.trace.WWPTrace;
import com.obdedor.wanwupai.widget.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CategoryDetailRankAdapter extends RecyclerView.Adapter<CommonViewHolder<RankDetailBean>> {

    private IDirectPlatformWithIdListener _switchListener;
    private List<RankDetailBean> _dataList = new ArrayList<>();
    int _style = 0;
    private Context _ctx;

    public CategoryDetailRankAdapter(Context context, List<RankDetailBean> dataList) {
        _ctx = context;
        _dataList = dataList;
    }

    public void setDirectPlatformWithIdListener(IDirectPlatformWithIdListener listener) {
        _switchListener = listener;
    }

    /**
     * Empties the very list passed to the constructor, since only its reference is stored, and
     * sends no change notice, so the caller must notify the adapter.
     */
    public void clear() {
        _dataList.clear();
    }


    @Override
    public CommonViewHolder<RankDetailBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        return CategoryDetailRankHolder.create(_ctx, parent, viewType);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder<RankDetailBean> holder, int position) {
        WWPTrace.d("CategoryDetailRankAdapter", "onBindViewHolder: " + position);
        // The cast relies on onCreateViewHolder producing only CategoryDetailRankHolder; the
        // listener is set again on every bind, so recycled holders pick up the current one.
        CategoryDetailRankHolder rankHolder = (CategoryDetailRankHolder) holder;
        rankHolder.setDirectPlatformWithIdListener(_switchListener);
        RankDetailBean bean = _dataList.get(position);
        holder.onBind(bean, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return null == _dataList ? 0 : _dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one view type, the current _style, which onCreateViewHolder passes on to
        // the holder factory.
        return _style;
    }

    public void setStyle(int style) {
        _style = style;
    }

}
