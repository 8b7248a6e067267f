/*
 * Lists up to two sections of the search home page from one bean: a row of view type 0 when the
 * bean has hot words and a row of type 1 when it has history, with hot words first. The view type
 * is passed to SearchHomeHolder.create as its style, and every row binds the whole bean.
 */
package com.obdedor.wanwupai.search;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.wanwupai.beans.SearchWordResultBean;
import com.obdedor.wanwupai.widget.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private SearchWordResultBean gameModels;
    private List<Integer> _itemTypes;

    public SearchHomeAdapter(Context context, SearchWordResultBean models) {
        mContext = context;
        this.gameModels = models;
        _itemTypes = new ArrayList<>();

        // Example: no hot words and three history entries give types [1], so there is one row of
        // type 1; a null bean gives no rows.
        if (gameModels != null) {
            if (gameModels.getHotWordList() != null && gameModels.getHotWordList().size() > 0) {
                _itemTypes.add(0);
            }
            if (gameModels.getHistoryList() != null && gameModels.getHistoryList().size() > 0) {
                _itemTypes.add(1);
            }
        }
    }

    @Override
    public int getItemCount() {
        return _itemTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return _itemTypes.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return SearchHomeHolder.create(mContext, parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((CommonViewHolder)holder).onBind(gameModels,position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rebuilds the types the same way as the constructor but calls no notify method, so the list
     * redraws only after the caller notifies it.
     */
    public void setGameModels(SearchWordResultBean resultBean) {
        gameModels = resultBean;
        _itemTypes.clear();
        if (this.gameModels != null) {
            if (this.gameModels.getHotWordList() != null && gameModels.getHotWordList().size() > 0) {
                _itemTypes.add(0);
            }
            if (gameModels.getHistoryList() != null && gameModels.getHistoryList().size() > 0) {
                _itemTypes.add(1);
            }
        }

    }
}
