/*
 * Feeds a RecyclerView with DiscountBean rows, each shown by a DiscountItemHolder. The adapter
 * keeps its own list, refilled through setDiscountList. It also keeps one style value, which is
 * the view type of every row and is passed to the holder when that holder is created.
 */
package com.obdedor.wanwupai.home;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.wanwupai.beans.DiscountBean;
import com.obdedor.wanwupai.trace.WWPTrace;
import com.obdedor.wanwupai.widget.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DiscountItemAdapter extends RecyclerView.Adapter<CommonViewHolder<DiscountBean>> {
    private Context _ctx;
    private List<DiscountBean> _gameList = new ArrayList<>();
    int _style = 0;

    public DiscountItemAdapter(Context context, List<DiscountBean> gameBeanList)
    {
        _ctx = context;
    }

    public void clear()
    {
        _gameList.clear();
    }

    /**
     * A null argument leaves the current rows as they are. Otherwise the old rows are dropped and
     * the new elements are added to the adapter's own list, so later adds or removes on the
     * caller's list do not reach the adapter.
     */
    public void setDiscountList(List<DiscountBean> gameBeanList)
    {
        if(gameBeanList == null)
            return;
        if(_gameList != null)
        {
            _gameList.clear();
        }
        _gameList.addAll(gameBeanList);
    }

    @NonNull
    @Override
    public CommonViewHolder<DiscountBean> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return DiscountItemHolder.create(_ctx, parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder<DiscountBean> holder, int position) {
        WWPTrace.d("DiscountItemAdapter", "onBindViewHolder: " + position);
        holder.onBind(_gameList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return _gameList == null ? 0 : _gameList.size();
    }

    /**
     * Every position reports the same type, so all rows are built with the style set most
     * recently.
     */
    @Override
    public int getItemViewType(int position) {
        return _style;
    }

    public void setStyle(int style){
        _style = style;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
