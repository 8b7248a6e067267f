/*
 * Serializable data holder for one ranking, with its name, cover image, introduction text, a share
 * link and two lists of RankDetailBean entries. Each setter stores the given reference and each
 * getter returns it unchanged, so no list is copied, and a change a caller makes to a list after
 * setting it shows through the getter. Any field that was never set reads as null.
 */
package com.obdedor.wanwupai.beans;

import java.io.Serializable;
import java.util.List;

public class CategoryDetailBean implements Serializable {
    String rankName;
    String coverImg;
    String rankIntroduction;
    /**
     * The two rank lists are separate references, and either may be null while the other is
     * filled.
     */
    List<RankDetailBean> goodRateRank;
    List<RankDetailBean> mainRank;
    String shareUrl;

    public String getRankName() {
        return rankName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getRankIntroduction() {
        return rankIntroduction;
    }

    public void setRankIntroduction(String rankIntroduction) {
        this.rankIntroduction = rankIntroduction;
    }

    public List<RankDetailBean> getGoodRateRank() {
        return goodRateRank;
    }

    public void setGoodRateRank(List<RankDetailBean> goodRateRank) {
        this.goodRateRank = goodRateRank;
    }

    public List<RankDetailBean> getMainRank() {
        return mainRank;
    }

    public void setMainRank(List<RankDetailBean> mainRank) {
        this.mainRank = mainRank;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
