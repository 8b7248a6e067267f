package com.obdedor.wanwupai.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A grid whose own scrolling can be turned off, for a grid inside a scrolling page.
 */
public class NoScrollGridLayoutManager extends GridLayoutManager {

    private boolean _scrollEnabled = true;

    public NoScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean enabled) {
        _scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Off stops only the grid's own scrolling; a scrolling parent still moves it, and the
        // orientation check still applies.
        return _scrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return _scrollEnabled && super.canScrollHorizontally();
    }
}
