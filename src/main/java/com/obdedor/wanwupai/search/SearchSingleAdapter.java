/*
 * Serves either the hot-word list or the search-history list of one SearchWordResultBean through a
 * single RecyclerView adapter. The style field decides which holder type is created, which list is
 * handed to onBind and which list's size is counted. Holders get the whole list plus a position
 * and pick the element themselves.
 */
package com.obdedor.wanwupai.search;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.wanwupai.beans.SearchWordResultBean;
import com.obdedor.wanwupai.widget.CommonViewHolder;

public class SearchSingleAdapter extends RecyclerView.Adapter<CommonViewHolder<Object>> {

    @Override
    public CommonViewHolder<Object> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Style 1 creates a history holder; every other value, including 0, creates a word holder.
        switch (_style) {
            case 0:
            default:
                return (CommonViewHolder<Object>) SearchWordHolder.create(_ctx, parent, _style);

            case 1:
                return (CommonViewHolder<Object>) SearchHistoryHolder.create(_ctx, parent, _style);
        }
    }

    @Override
    public void onBindViewHolder(CommonViewHolder<Object> holder, int position) {
        if(_style == 0) {
            holder.onBind(_searchData.getHotWordList(), position);
        }
        else{
            holder.onBind(_searchData.getHistoryList(), position);
        }
    }

    @Override
    public int getItemCount() {
        if(_style == 0) {
            // A missing bean or missing list gives zero rows instead of throwing.
            return _searchData != null && _searchData.getHotWordList() != null?_searchData.getHotWordList().size():0;
        }
        else{
            return _searchData != null && _searchData.getHistoryList() != null?_searchData.getHistoryList().size():0;
        }
    }

    private Context _ctx;
    private int _style;
    SearchWordResultBean _searchData;

    public SearchSingleAdapter(Context ctx, SearchWordResultBean searchData, int style) {
        this._ctx = ctx;
        this._style = style;
        this._searchData = searchData;
    }

    /**
     * Only stores the value; rows already on screen change after the adapter is told its data
     * changed.
     */
    public void setStyle(int style) {
        this._style = style;
    }

    /**
     * Replaces the bean without notifying the RecyclerView, so the caller must trigger a refresh.
     */
    public void setData(SearchWordResultBean searchData){
        this._searchData = searchData;
    }
}
