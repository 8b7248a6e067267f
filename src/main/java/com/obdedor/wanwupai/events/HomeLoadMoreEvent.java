/*
 * Event asking the home tab at tabindex to load more; tabid stays 0 unless assigned.
 */
package com.obdedor.wanwupai.events;

/**
 * 刷新第几个的，更多
 */
public class HomeLoadMoreEvent {
    public int tabindex;
    public int tabid;
    public HomeLoadMoreEvent(int tabindex) {
        this.tabindex = tabindex;
    }
}
