/*
 * Feeds coupon product beans to a RecyclerView, one CouponHolder row per item. The fragment hands
 * in its product list through setProductList and then notifies the adapter. Each bind passes the
 * bean at that position to the holder's onBind.
 */
package com.obdedor.wanwupai.coupon;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.wanwupai.beans.AbstractProductBean;
import com.obdedor.wanwupai.widget.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CouponListAdapter extends RecyclerView.Adapter<CommonViewHolder<AbstractProductBean>> {

    private Context _ctx;

    /**
     * This is the adapter's own list, separate from any list passed in, so clearing it never
     * empties the caller's list.
     */
    private List<AbstractProductBean> _prodctList = new ArrayList<AbstractProductBean>();

    public CouponListAdapter(Context ctx, List<AbstractProductBean> mList) {
        _ctx = ctx;
    }

    public void clear() {
        _prodctList.clear();
    }


    /**
     * A null list is ignored, which keeps the current rows. Otherwise the entries are copied in
     * place of the old ones.
     */
    public void setProductList(List<AbstractProductBean> prodctList) {
        if (null == prodctList) {
            return;
        }
        if (null != _prodctList) {
            _prodctList.clear();
        }
        _prodctList.addAll(prodctList);
    }


    @Override
    public CommonViewHolder<AbstractProductBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        return CouponHolder.create(_ctx, parent, viewType);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder<AbstractProductBean> holder, int position) {
        holder.onBind(_prodctList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return _prodctList == null ? 0 : _prodctList.size();
    }


    /**
     * Ids equal positions, so an item's id changes whenever items before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * A single view type is used, so every row is a CouponHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
