package com.obdedor.wanwupai.widget.tablayout.listener;

/**
 * Told when a tab of CommonTabLayout is selected, or selected again.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    /**
     * Called when the tab that is already current is selected again.
     */
    void onTabReselect(int position);
}
