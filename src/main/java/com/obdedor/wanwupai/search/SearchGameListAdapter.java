/*
 * Keeps its own copy of the search result products and gives each position's bean to the holder
 * that CouponHolder.create returns, which binds it. The methods that replace, extend or empty that
 * copy call no notify method, so the RecyclerView shows a change only after the caller notifies
 * it.
 */
package com.obdedor.wanwupai.search;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.wanwupai.beans.AbstractProductBean;
import com.obdedor.wanwupai.coupon.CouponHolder;
import com.obdedor.wanwupai.widget.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchGameListAdapter extends RecyclerView.Adapter<CommonViewHolder<AbstractProductBean>> {
    private Context _ctx;
    private int _style;
    private List<AbstractProductBean> _productList = new ArrayList<>();
    private String _keyWord;

    /**
     * Copies the given list instead of keeping it, so later changes to the caller's list never
     * reach the adapter; a null list gives an empty adapter.
     */
    public SearchGameListAdapter(Context ctx, List<AbstractProductBean> products, int style) {
        if (products != null) {
            _productList.addAll(products);
        }
        _ctx = ctx;
        _style = style;
    }

    public void clear() {
        _productList.clear();
    }

    public void setProduct(List<AbstractProductBean> products) {
        _productList.clear();
        if (products != null) {
            _productList.addAll(products);
        }

    }

    public void appendGameList(List<AbstractProductBean> products) {
        if (products != null) {
            _productList.addAll(products);
        }
    }

    public void setStyle(int style) {
        _style = style;
    }

    @NonNull
    @Override
    public CommonViewHolder<AbstractProductBean> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return CouponHolder.create(_ctx, parent, 0);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder<AbstractProductBean> holder, int position) {
        holder.onBind(_productList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // The list is created with the adapter and is only cleared or added to, so the count is
        // its size, and onBindViewHolder indexes that list by position.
        return _productList == null ? 0 : _productList.size();
    }

    public void setKeyWord(String keyWord) {
        this._keyWord = keyWord;
    }
}
