/*
 * Adapter for a list in which every row uses the same layout: it inflates _layoutId for each
 * holder and hands each position's item to the subclass's onBindData. Holders cache their child
 * views by id, so repeated binds of a recycled row look each view up only once.
 */
package com.obdedor.wanwupai.home.base;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list of one row layout: subclasses fill each row in onBindData.
 */
public abstract class SingleRecyclerAdapter<T> extends RecyclerView.Adapter<SingleRecyclerAdapter.BaseSingleRecyclerVH> {

    /**
     * Kept as given, so changes the caller makes to this list show after its next notify call;
     * null counts as an empty list.
     */
    private final List<T> _data;
    private final int _layoutId;

    public SingleRecyclerAdapter(List<T> data, int layoutId) {
        _data = data;
        _layoutId = layoutId;
    }

    public abstract void onBindData(BaseSingleRecyclerVH vh, T data, int pos);

    @Override
    public BaseSingleRecyclerVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseSingleRecyclerVH(LayoutInflater.from(parent.getContext()).inflate(_layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseSingleRecyclerVH holder, int position) {
        onBindData(holder, _data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return _data == null ? 0 : _data.size();
    }

    /** A row, with its views found once by id. */
    public static class BaseSingleRecyclerVH extends RecyclerView.ViewHolder {
        /**
         * Keyed by view id; a lookup that finds nothing stores null, and the next get for that id
         * searches the row again.
         */
        private final SparseArray<View> _views = new SparseArray<>();

        public BaseSingleRecyclerVH(View itemView) {
            super(itemView);
        }

        public View getView(int id) {
            View view = _views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                _views.put(id, view);
            }
            return view;
        }
    }
}
