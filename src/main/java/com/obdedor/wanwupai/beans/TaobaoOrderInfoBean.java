/*
 * Serializable order summary that holds two prices and an item image reference as Strings. The
 * amounts keep whatever text form they were given and must be parsed before any arithmetic.
 */
package com.obdedor.wanwupai.beans;

import java.io.Serializable;

public class TaobaoOrderInfoBean implements Serializable {
    /**
     * Null until set; this class does no parsing or checking.
     */
    private String alipay_total_price;
    private String pay_price;
    private String item_img;

    public String getAlipay_total_price() {
        return alipay_total_price;
    }

    public void setAlipay_total_price(String alipay_total_price) {
        this.alipay_total_price = alipay_total_price;
    }

    public String getItem_img() {
        return item_img;
    }

    public void setItem_img(String item_img) {
        this.item_img = item_img;
    }

    public String getPay_price() {
        return pay_price;
    }

    public void setPay_price(String pay_price) {
        this.pay_price = pay_price;
    }
}
