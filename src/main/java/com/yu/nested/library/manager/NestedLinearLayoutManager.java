package com.yu.nested.library.manager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The outer list's layout manager: its scrolling can be locked while the child list scrolls.
 */
public class NestedLinearLayoutManager extends LinearLayoutManager implements NestedBaseManager {

    private boolean _canScroll = true;

    public NestedLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void setCanScroll(boolean canScroll) {
        _canScroll = canScroll;
    }

    @Override
    public boolean canScrollVertically() {
        // While locked this reports no vertical scrolling, so the list takes no vertical drags or
        // flings. Unlocking restores the normal answer.
        return _canScroll && super.canScrollVertically();
    }
}
