/*
 * Holds one coupon row, and every field has a setter, so a row can be filled in field by field
 * rather than only parsed. price and endTime are kept as text.
 */
package com.obdedor.wanwupai.beans;

import java.io.Serializable;

/**
 * A coupon row of the product detail screen.
 */
public class ProductDetailCouponBean implements Serializable {
    /**
     * platform tells which store the itemId and clickUrl belong to.
     */
    int platform;
    String itemId;
    String price;
    String clickUrl;
    String endTime;

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
