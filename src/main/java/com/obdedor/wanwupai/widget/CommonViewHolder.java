package com.obdedor.wanwupai.widget;

import android.view.View;

/**
 * Base holder of the app's lists: the same holder as FavoriteViewHolder (onBind, the ad
 * container, onDestroy).
 */
public abstract class CommonViewHolder<T> extends FavoriteViewHolder<T> {

    /**
     * Adds no state or behaviour of its own.
     */
    public CommonViewHolder(View itemView) {
        super(itemView);
    }
}
