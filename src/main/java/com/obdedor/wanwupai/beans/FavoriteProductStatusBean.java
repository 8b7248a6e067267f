/*
 * Serializable status record with a count, a collect flag kept as an int, and a collect id. All
 * three are primitives, so each reads as zero until it is set.
 */
package com.obdedor.wanwupai.beans;

import java.io.Serializable;

public class FavoriteProductStatusBean implements Serializable {

    int num;
    int is_collect;
    /**
     * Held as a long, so an id above the int range keeps its full value.
     */
    long collect_id;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public long getCollect_id() {
        return collect_id;
    }

    public void setCollect_id(long collect_id) {
        this.collect_id = collect_id;
    }
}
