/*
 * Feeds a RecyclerView with coupon rows. setCouponList replaces the backing list,
 * ProductDetailCouponHolder builds each row with the shared context and platform listener, and
 * onBindViewHolder passes the bean at each position to its holder.
 */
package com.obdedor.wanwupai.product;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.wanwupai.beans.ProductDetailCouponBean;
import com.obdedor.wanwupai.listeners.IDirectPlatformListener;
import com.obdedor.wanwupai.widget.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailCouponListAdapter extends RecyclerView.Adapter<CommonViewHolder<ProductDetailCouponBean>> {

    /**
     * Rows come only from this list. It starts empty and is refilled by setCouponList, because the
     * constructor's list argument is not copied into it.
     */
    private List<ProductDetailCouponBean> _prodctList = new ArrayList<ProductDetailCouponBean>();
    
    private Context _ctx;
    IDirectPlatformListener _listener;

    public ProductDetailCouponListAdapter(Context ctx, List<ProductDetailCouponBean> productlist, IDirectPlatformListener listener) {
        _ctx = ctx;
        _listener = listener;
    }
    
    public void clear() {
        _prodctList.clear();
    }

    /**
     * A null argument keeps the current rows; otherwise the contents are replaced. No change
     * notification is sent here, so the caller has to refresh the RecyclerView.
     */
    public void setCouponList(List<ProductDetailCouponBean> couponlist) {

        if (couponlist == null) return;

        if (_prodctList != null) {
            _prodctList.clear();
        }
        _prodctList.addAll(couponlist);
    }

    @Override
    public CommonViewHolder<ProductDetailCouponBean> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return ProductDetailCouponHolder.create(_ctx, parent, viewType, _listener);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder<ProductDetailCouponBean> holder, int position) {
        holder.onBind(_prodctList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return _prodctList == null ? 0 : _prodctList.size();
    }

    /**
     * Returns the position itself, so an item's id follows its index rather than its data.
     */
    public long getItemId(int id) {
        return id;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
