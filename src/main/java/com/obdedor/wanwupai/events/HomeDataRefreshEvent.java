/*
 * Event carrying the position of the home item that should be refreshed.
 */
package com.obdedor.wanwupai.events;

/**
 * 更刷新当前第几个
 */
public class HomeDataRefreshEvent {
    public int position;
    public HomeDataRefreshEvent(int position) {
        this.position=position;
    }
}
