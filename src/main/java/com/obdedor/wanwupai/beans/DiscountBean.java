package com.obdedor.wanwupai.beans;

import java.io.Serializable;

/**
 * A banner or a discount entry of the home tab (home/banner, home/banner_model). type and
 * link tell BaseAppUtil.doBannerAction what a tap opens; iconResId is a local icon, 0 for none.
 */
public class DiscountBean implements Serializable {
    String id;
    String name;
    int iconResId;
    String picUrl;
    int type;
    String link;

    /**
     * This constructor is used for parsing; type and link are set only by parsed data.
     */
    public DiscountBean() {
    }

    /**
     * This is for entries built in the app, where type stays 0 and link stays null.
     */
    public DiscountBean(String id, String name, int iconResId, String picUrl) {
        this.id = id;
        this.name = name;
        this.iconResId = iconResId;
        this.picUrl = picUrl;
    }

    public String getName() {
        return name;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getType() {
        return type;
    }

    public String getLink() {
        return link;
    }
}
