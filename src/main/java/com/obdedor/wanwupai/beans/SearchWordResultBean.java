/*
 * Keeps the hot words and the history together. Both lists have setters, so each can be filled on
 * its own, and either stays null until set.
 */
package com.obdedor.wanwupai.beans;

import java.io.Serializable;
import java.util.List;

/**
 * What the search home shows: hot words and the search history.
 */
public class SearchWordResultBean implements Serializable {
    List<HotSearchBean> hotWordList;
    List<String> historyList;

    public List<HotSearchBean> getHotWordList() {
        return hotWordList;
    }

    public void setHotWordList(List<HotSearchBean> hotWordList) {
        this.hotWordList = hotWordList;
    }

    public List<String> getHistoryList() {
        return historyList;
    }

    public void setHistoryList(List<String> historyList) {
        this.historyList = historyList;
    }
}
