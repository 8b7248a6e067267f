/*
 * Serializable product record keyed by a goods id, with a platform code, a click URL and three
 * prices. The fields use underscore names while the accessors use camelCase, so setGoodsId writes
 * goods_id and getClickUrl reads click_url.
 */
package com.obdedor.wanwupai.beans;

import java.io.Serializable;

public class WwpProductBean implements Serializable {
    private String goods_id;
    /**
     * Primitive int, so it reads 0 until set.
     */
    private int platform;
    private String click_url;
    /**
     * The prices are boxed Double values, so each can be null when unset, and unboxing a null
     * price into a double throws NullPointerException.
     */
    private Double goods_price;
    private Double commission_price;
    private Double welfare_price;

    public String getGoodsId() {
        return goods_id;
    }

    public void setGoodsId(String goodsId) {
        this.goods_id = goodsId;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getClickUrl() {
        return click_url;
    }

    public void setClickUrl(String clickUrl) {
        this.click_url = clickUrl;
    }

    public Double getGoodsPrice() {
        return goods_price;
    }

    public void setGoodsPrice(Double goodsPrice) {
        this.goods_price = goodsPrice;
    }

    public Double getCommissionPrice() {
        return commission_price;
    }

    public void setCommissionPrice(Double commissionPrice) {
        this.commission_price = commissionPrice;
    }

    public Double getWelfarePrice() {
        return welfare_price;
    }

    public void setWelfarePrice(Double welfarePrice) {
        this.welfare_price = welfarePrice;
    }
}
