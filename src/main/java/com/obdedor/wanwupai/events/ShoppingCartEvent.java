/*
 * Event carrying an integer shopping cart action type, readable only inside this package.
 */
package com.obdedor.wanwupai.events;

/**
 * 购物车事件
 */
public class ShoppingCartEvent {
    int type;
    public ShoppingCartEvent(int type) {
        this.type = type;
    }
}
