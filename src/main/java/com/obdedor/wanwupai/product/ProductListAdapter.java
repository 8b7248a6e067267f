/*
 * Feeds a RecyclerView with product beans, but CouponHolder from the coupon package builds every
 * row, always with view type 0. setProductList replaces the backing list, and onBindViewHolder
 * passes the bean at each position to its holder.
 */
package com.obdedor.wanwupai.product;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.wanwupai.beans.AbstractProductBean;
import com.obdedor.wanwupai.coupon.CouponHolder;
import com.obdedor.wanwupai.widget.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<CommonViewHolder<AbstractProductBean>> {

    /**
     * Starts empty and is filled only by setProductList; the constructor's list argument is not
     * kept.
     */
    private List<AbstractProductBean> _prodctList = new ArrayList<AbstractProductBean>();
    
    private Context _ctx;

    public ProductListAdapter(Context ctx, List<AbstractProductBean> productlist) {
        _ctx = ctx;
    }

    public void clear() {
        _prodctList.clear();
    }

    /**
     * Null input keeps the current rows. No change notification is sent here, so the caller has to
     * refresh the view.
     */
    public void setProductList(List<AbstractProductBean> productlist) {
        if (productlist == null) return;

        if (_prodctList != null) {
            _prodctList.clear();
        }
        _prodctList.addAll(productlist);
    }

    @Override
    public CommonViewHolder<AbstractProductBean> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return CouponHolder.create(_ctx, parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder<AbstractProductBean> holder, int position) {
        holder.onBind(_prodctList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return _prodctList == null ? 0 : _prodctList.size();
    }

    /**
     * Returns the position itself, so an item's id changes when it moves.
     */
    public long getItemId(int id) {
        return id;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
