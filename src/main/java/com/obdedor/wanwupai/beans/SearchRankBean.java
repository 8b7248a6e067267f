/*
 * Holds one search hit: its name, its picture, and the rankType and rankId pair that identify its
 * rank.
 */
package com.obdedor.wanwupai.beans;

import java.io.Serializable;

/**
 * A brand found by the rank search.
 */
public class SearchRankBean implements Serializable {
    String name;
    String pic;
    int rankType;
    String rankId;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public int getRankType() {
        return rankType;
    }

    public String getRankId() {
        return rankId;
    }
}
