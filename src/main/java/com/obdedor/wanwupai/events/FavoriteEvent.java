/*
 * Event object carrying an integer favorite action type, readable only inside this package.
 */
package com.obdedor.wanwupai.events;

/**
 * 收藏事件
 */
public class FavoriteEvent {

    int type;

    public FavoriteEvent(int type) {
        this.type = type;
    }
}
