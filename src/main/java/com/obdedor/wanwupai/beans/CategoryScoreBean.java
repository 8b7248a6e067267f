/*
 * Serializable holder for a ranking's name, cover image, introduction and lists of RankDetailBean
 * entries, like CategoryDetailBean but without a share link. The fields are package-private, and
 * the accessors store and return the given references without copying, so changes to a list after
 * it is set stay visible through its getter.
 */
package com.obdedor.wanwupai.beans;

import java.io.Serializable;
import java.util.List;

public class CategoryScoreBean implements Serializable {
    String rankName;
    String coverImg;
    String rankIntroduction;
    List<RankDetailBean> goodRateRank;
    List<RankDetailBean> mainRank;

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
}
