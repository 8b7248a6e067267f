package com.obdedor.wanwupai.beans;

import java.io.Serializable;

/**
 * An item of the favourite or cart list: the collect id and the product as the JSON text the app sent.
 */
public class FavoriteProductBean implements Serializable {
    /**
     * This id names the collect entry, not the product.
     */
    long id;
    int platform;
    /**
     * The product is stored as JSON text; parse it according to platform before use.
     */
    String info;
    boolean select;
    boolean enableEdit;

    public long getId() {
        return id;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getInfo() {
        return info;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setEnableEdit(boolean enableEdit) {
        this.enableEdit = enableEdit;
    }
}
