/*
 * Holds a brand's profile and the goods listed under it. The only thing that can change after
 * parsing is a good's price, and goodsList stays null when the JSON lacks it.
 */
package com.obdedor.wanwupai.beans;

import java.io.Serializable;
import java.util.List;

/**
 * A ranked brand of a rank detail, with its goods.
 */
public class RankDetailBean implements Serializable {
    String title;
    String introduction;
    /**
     * haopin is the only numeric field of the brand; every other field, time included, is text.
     */
    double haopin;
    String place;
    String pic;
    String time;
    String www;
    String tel;
    List<GoodsBean> goodsList;

    public String getTitle() {
        return title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public double getHaopin() {
        return haopin;
    }

    public String getPlace() {
        return place;
    }

    public String getPic() {
        return pic;
    }

    public String getTime() {
        return time;
    }

    public String getWww() {
        return www;
    }

    public String getTel() {
        return tel;
    }

    public List<GoodsBean> getGoodsList() {
        return goodsList;
    }

    /**
     * Each good carries its picture, a click value, a price and a name, all as text.
     */
    public static class GoodsBean implements Serializable {
        String pic;
        String click;
        String price;
        String name;

        public String getPic() {
            return pic;
        }

        public String getClick() {
            return click;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getName() {
            return name;
        }
    }
}
