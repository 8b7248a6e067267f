package com.obdedor.wanwupai.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.wanwupai.listener.IRankSwitchListener;

/**
 * Base holder of the rank list's rows, with the listener the rows report to.
 */
public abstract class RankCommonViewHolder<T> extends RecyclerView.ViewHolder {

    protected IRankSwitchListener _listener;

    /**
     * The listener is kept as given, null included, for subclasses to report to.
     */
    public RankCommonViewHolder(View itemView, IRankSwitchListener listener) {
        super(itemView);
        _listener = listener;
    }

    public abstract void onBind(T data, int position);
}
