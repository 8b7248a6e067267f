/*
 * Lists CategoryResultBean modules, choosing per row CategoryTopModuleHolder when the bean's style
 * is 1 and CategoryNormalModuleHolder otherwise. Rows come from the adapter's own list, filled
 * only by setGameList, so nothing shows until that is called, followed by a notify.
 */
package com.obdedor.wanwupai.category;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.wanwupai.beans.CategoryResultBean;
import com.obdedor.wanwupai.listeners.ICategoryActionListener;
import com.obdedor.wanwupai.widget.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CategoryModuleListAdapter extends RecyclerView.Adapter<CommonViewHolder<CategoryResultBean>> {
    private Context _ctx;
    /**
     * Starts empty; the constructor does not store the list it is given.
     */
    private List<CategoryResultBean> _gameList = new ArrayList<>();
    private ICategoryActionListener _switchListener;

    public CategoryModuleListAdapter(Context context, List<CategoryResultBean> gameList, ICategoryActionListener switchListener) {
        this._ctx = context;
        this._switchListener = switchListener;
    }

    public void clear() {
        _gameList.clear();
    }

    /**
     * A null list is ignored; otherwise the entries are copied in, so later changes to the
     * caller's list need another call.
     */
    public void setGameList(List<CategoryResultBean> gameList) {
        if (null == gameList)return;
        if (_gameList != null) {
            _gameList.clear();
        }
        _gameList.addAll(gameList);
    }

    @Override
    public CommonViewHolder<CategoryResultBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the bean's style from getItemViewType.
        if (viewType == 1) {
            return CategoryTopModuleHolder.create(_ctx, parent, viewType, this._switchListener);
        }
        return CategoryNormalModuleHolder.create(_ctx, parent, viewType, this._switchListener);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder<CategoryResultBean> holder, int position) {
        holder.onBind(_gameList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return _gameList == null ? 0 : _gameList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getItemViewType(int position) {
        // Each module carries its own style, so top and normal modules can mix in one list.
        return _gameList.get(position).getStyle();
    }

}
