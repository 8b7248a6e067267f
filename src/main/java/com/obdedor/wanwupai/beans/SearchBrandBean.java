/*
 * Serializable holder that pairs a click-more string with a list of SearchRankBean entries. The
 * list reference is stored and returned as given, and both fields are null until set.
 */
package com.obdedor.wanwupai.beans;

import java.io.Serializable;
import java.util.List;

public class SearchBrandBean implements Serializable {
    String clickMore;
    List<SearchRankBean> rankList;

    public String getClickMore() {
        return clickMore;
    }

    public void setClickMore(String clickMore) {
        this.clickMore = clickMore;
    }

    public List<SearchRankBean> getRankList() {
        return rankList;
    }

    public void setRankList(List<SearchRankBean> rankList) {
        this.rankList = rankList;
    }
}
