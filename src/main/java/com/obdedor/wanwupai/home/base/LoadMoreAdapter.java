/*
 * Decorates another RecyclerView adapter with an optional trailing footer row. Positions below the
 * inner count go to the inner adapter, and the one after them becomes the footer once addFootView
 * has set a factory. Binding the footer fires the load-more listener, and _loading holds further
 * calls back until the owner calls stopLoadMore. A full refresh of the inner adapter is forwarded
 * as a full refresh of this one.
 */
package com.obdedor.wanwupai.home.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps a list adapter and adds a footer row; when the footer comes into view it asks for the
 * next page once, until stopLoadMore says that page has arrived.
 */
public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The footer's view type; the inner adapter's types must never use Integer.MIN_VALUE.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    public interface FooterFactory {
        View createFooter(ViewGroup parent);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final RecyclerView.Adapter _inner;
    private FooterFactory _footerFactory;
    private OnLoadMoreListener _loadMoreListener;
    /**
     * Set when a load is requested; only stopLoadMore clears it.
     */
    private boolean _loading;

    public LoadMoreAdapter(RecyclerView.Adapter inner) {
        _inner = inner;
        _inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public LoadMoreAdapter addFootView(FooterFactory factory) {
        _footerFactory = factory;
        return this;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        _loadMoreListener = listener;
    }

    public void stopLoadMore() {
        _loading = false;
    }

    private boolean hasFooter() {
        return _footerFactory != null;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at the index equal to the inner count, e.g. position 20 when the inner
        // list has 20 rows.
        if (hasFooter() && position == _inner.getItemCount()) {
            return TYPE_FOOTER;
        }
        return _inner.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(_footerFactory.createFooter(parent)) {
            };
        }
        return _inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            // No request for an empty list, none while one is pending, and none without a
            // listener.
            if (!_loading && _loadMoreListener != null && _inner.getItemCount() > 0) {
                _loading = true;
                _loadMoreListener.onLoadMore();
            }
            return;
        }
        _inner.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return _inner.getItemCount() + (hasFooter() ? 1 : 0);
    }
}
