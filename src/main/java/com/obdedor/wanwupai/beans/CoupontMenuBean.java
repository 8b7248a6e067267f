/*
 * Holds the numeric id and display name of one coupon menu entry.
 */
package com.obdedor.wanwupai.beans;

import java.io.Serializable;

/**
 * A coupon menu (coupon/menu).
 */
public class CoupontMenuBean implements Serializable {
    int id;
    String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
