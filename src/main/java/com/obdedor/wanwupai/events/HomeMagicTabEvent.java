/*
 * Event switching the home tab by index; tabid stays 0 unless assigned afterwards.
 */
package com.obdedor.wanwupai.events;

/**
 * 用魔法点击首页换tab
 */
public class HomeMagicTabEvent {
    public int tabindex;
    public int tabid;
    public HomeMagicTabEvent(int tabindex) {
        this.tabindex = tabindex;
    }
}
