/*
 * Holds one named module of a category page and the rank entries listed in it. style chooses how
 * the module is treated, and setStyle can change it after parsing.
 */
package com.obdedor.wanwupai.beans;

import java.io.Serializable;
import java.util.List;

/**
 * A module of ranks in a class (getrankbyclass); style 1 is the top style.
 */
public class CategoryResultBean implements Serializable {
    String name;
    int style;
    List<CategoryBean> list;

    public String getName() {
        return name;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public List<CategoryBean> getList() {
        return list;
    }

    public static class CategoryBean implements Serializable {
        String rankName;
        String rankNameSub;
        String rankImg;
        /**
         * rankType and rankId together identify a rank entry, and rankId is kept as text rather
         * than a number.
         */
        int rankType;
        String rankId;

        public String getRankName() {
            return rankName;
        }

        public String getRankNameSub() {
            return rankNameSub;
        }

        public String getRankImg() {
            return rankImg;
        }

        public int getRankType() {
            return rankType;
        }

        public String getRankId() {
            return rankId;
        }
    }
}
