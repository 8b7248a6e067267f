package com.obdedor.wanwupai.base;

import android.view.View;

/**
 * A page of a pager under a header: it hands out the view that scrolls its content.
 */
public abstract class HeaderViewPagerFragment extends BaseFragment {

    /**
     * Each page returns its own scrolling view, so the view in use changes with the page.
     */
    public abstract View getScrollableView();
}
