/*
 * Supplies brand rows to a RecyclerView from a list it owns. The constructor and setProduct copy
 * the caller's rows in, appendGameList adds to them and clear empties them. None of these notifies
 * the view, so the caller must call notifyDataSetChanged afterwards. Each holder is a
 * SearchBrandRowHolder built with no side margin and the current _style, and each bind hands it
 * the keyword before the row data.
 */
package com.obdedor.wanwupai.search;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.wanwupai.beans.SearchRankBean;
import com.obdedor.wanwupai.widget.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchBrandListAdapter extends RecyclerView.Adapter<CommonViewHolder<SearchRankBean>> {


    private List<SearchRankBean> _productList = new ArrayList<>();


    private Context _ctx;

    private int _style = 0;

    private String _keyWord;//搜索的关键字

    public SearchBrandListAdapter(Context _ctx, List<SearchRankBean> productList, int style) {
        if (productList != null) {
            this._productList.addAll(productList);
        }
        this._ctx = _ctx;
        this._style = style;
    }

    public void clear() {
        this._productList.clear();
    }


    /**
     * A null argument leaves the list empty.
     */
    public void setProduct(List<SearchRankBean> productList) {
        this._productList.clear();
        if (productList != null) {
            this._productList.addAll(productList);
        }
    }

    public void appendGameList(List<SearchRankBean> productList) {
        if (productList != null) {
            this._productList.addAll(productList);
        }
    }

    public void setStyle(int style) {
        this._style = style;
    }


    @Override

    public CommonViewHolder<SearchRankBean> onCreateViewHolder(final ViewGroup viewGroup, int i) {
        return SearchBrandRowHolder.create(_ctx, viewGroup, 0, _style);
    }

    /**
     * The cast in this method holds because onCreateViewHolder creates only SearchBrandRowHolder.
     */
    @Override
    public void onBindViewHolder(CommonViewHolder<SearchRankBean> holder, int i) {

        ((SearchBrandRowHolder) holder).setKeyWord(_keyWord);
        holder.onBind(this._productList.get(i), i);
    }

    @Override
    public int getItemCount() {
        return _productList == null ? 0 : _productList.size();

    }

    public void setKeyWord(String keyWord) {
        this._keyWord = keyWord;
    }


}
