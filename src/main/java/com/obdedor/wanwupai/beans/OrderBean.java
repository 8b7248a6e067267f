package com.obdedor.wanwupai.beans;

import java.io.Serializable;

/**
 * An order row (order/detail); info holds the Taobao or JD order as JSON text.
 */
public class OrderBean implements Serializable {
    int platform;
    /**
     * This is the JSON text of a Taobao or JD order; platform says which shape to parse it as.
     */
    String info;
    String skuName;
    /**
     * welfarePrice stays a String as sent.
     */
    String welfarePrice;
    int status;

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getInfo() {
        return info;
    }

    public String getSkuName() {
        return skuName;
    }

    public String getWelfarePrice() {
        return welfarePrice;
    }

    public int getStatus() {
        return status;
    }
}
