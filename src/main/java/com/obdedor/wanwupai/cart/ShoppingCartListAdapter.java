/*
 * Feeds cart entries to a RecyclerView, with one ShoppingCartHolder per row and a single view
 * type. The fragment pushes its list in through setProductList and then calls notifyDataSetChanged
 * itself. The adapter copies the entries into its own list, but they are the same objects, so
 * selection flags changed elsewhere show after a notify. The edit flag is handed to each holder
 * right before it binds, and setEnableEdit forces a full rebind when that flag changes.
 */
package com.obdedor.wanwupai.cart;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.wanwupai.beans.FavoriteProductBean;
import com.obdedor.wanwupai.listeners.IFavoriteSelectListener;
import com.obdedor.wanwupai.widget.FavoriteViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartListAdapter extends RecyclerView.Adapter<FavoriteViewHolder<FavoriteProductBean>> {
    private Context _ctx;
    private List<FavoriteProductBean> _prodctList = new ArrayList<>();
    private boolean enableEdit = false;
    IFavoriteSelectListener _selectListener;

    public ShoppingCartListAdapter(Context ctx, List<FavoriteProductBean> _data, IFavoriteSelectListener selectListener) {
        this._ctx = ctx;
        this._selectListener = selectListener;
    }

    public void clear() {
        this._prodctList.clear();
    }

    /**
     * Replaces the content with the given entries. A null argument leaves the current list
     * untouched, and nothing is redrawn here, so callers must notify afterwards.
     */
    public void setProductList(List<FavoriteProductBean> models) {
        if (models == null) {
            return;
        }
        if (_prodctList != null) {
            _prodctList.clear();
        }
        this._prodctList.addAll(models);
    }

    public void setEnableEdit(boolean enableEdit) {
        // A full rebind happens only on a real change, because every visible row must show or hide
        // its checkbox.
        if (this.enableEdit != enableEdit) {
            this.enableEdit = enableEdit;
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public FavoriteViewHolder<FavoriteProductBean> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return ShoppingCartHolder.create(_ctx, parent, viewType, _selectListener);
    }

    @Override
    public void onBindViewHolder(@NonNull FavoriteViewHolder<FavoriteProductBean> holder, int position) {
        // The flag must be set before onBind, because onBind reads it to decide whether the
        // checkbox is visible.
        holder.setEnableEdit(enableEdit);
        holder.onBind(_prodctList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return _prodctList == null ? 0 : _prodctList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

}
