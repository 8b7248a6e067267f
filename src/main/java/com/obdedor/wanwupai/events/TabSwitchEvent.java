/*
 * Event naming the target tab index and, through the two-argument constructor, which sub-tab tabid
 * the first tab should show.
 */
package com.obdedor.wanwupai.events;

/**
 * TAB切换
 */
public class TabSwitchEvent {

    //第几个TAB
    public int tabindex;

    //第一个tab切换第几个
    public int tabid;

    public TabSwitchEvent(int tabindex) {
        this.tabindex = tabindex;
    }

    public TabSwitchEvent( int tabindex,int tabid) {
        this.tabindex = tabindex;
        this.tabid = tabid;
    }
}
