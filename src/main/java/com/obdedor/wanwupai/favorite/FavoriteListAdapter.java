/*
 * Feeds the favorites RecyclerView from an internal list, creating every row as a FavoriteHolder
 * that shares one select listener. The edit flag is pushed into each holder right before it binds,
 * so toggling edit mode through setEnableEdit rebinds all rows to show or hide their checkboxes.
 */
package com.obdedor.wanwupai.favorite;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.wanwupai.beans.FavoriteProductBean;
import com.obdedor.wanwupai.listeners.IFavoriteSelectListener;
import com.obdedor.wanwupai.widget.FavoriteViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListAdapter extends RecyclerView.Adapter<FavoriteViewHolder<FavoriteProductBean>> {

    /**
     * Created here and only cleared or refilled in place, so the same list instance backs the
     * adapter throughout.
     */
    private List<FavoriteProductBean> _prodctList = new ArrayList<>();
    private boolean enableEdit = false;
    private Context _ctx;
    IFavoriteSelectListener _selectListener;
    public FavoriteListAdapter(Context context, List<FavoriteProductBean> list, IFavoriteSelectListener selectListener) {
        super();
        this._ctx = context;
        this._selectListener = selectListener;
    }
    public void clear() {
        _prodctList.clear();
    }

    /**
     * A null list is ignored and leaves the current contents; otherwise the contents are replaced
     * in place and no observer is notified here.
     */
    public void setProductList(List<FavoriteProductBean> list) {
        if(list == null)return;
        if(_prodctList != null){
            _prodctList.clear();
        }
        _prodctList.addAll(list);
    }

    public void setEnableEdit(boolean enable) {
        // Notifies only on an actual change, avoiding a full rebind when the mode is set to its
        // current value.
        if (enableEdit != enable) {
            enableEdit = enable;
            notifyDataSetChanged();
        }
    }

    @Override
    public FavoriteViewHolder<FavoriteProductBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        return FavoriteHolder.create(_ctx,parent,viewType,_selectListener);
    }

    @Override
    public void onBindViewHolder(FavoriteViewHolder<FavoriteProductBean> holder, int position) {
        holder.setEnableEdit(enableEdit);
        holder.onBind(_prodctList.get(position),position);
    }

    @Override
    public int getItemCount() {
        return _prodctList == null ? 0 : _prodctList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A single row layout is used, so viewType is always 0 when it reaches
        // FavoriteHolder.create.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, for example the fourth row has id 3, so an id follows the slot
        // rather than the product in it.
        return position;
    }
}
