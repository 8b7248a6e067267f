/*
 * Holds rosters of games two levels deep: the result lists rosters, and each roster lists games. A
 * roster's game list can be replaced through setGameList.
 */
package com.obdedor.wanwupai.beans;

import java.io.Serializable;
import java.util.List;

/**
 * The rank screen data: rosters of games.
 */
public class RankResultBean implements Serializable {
    List<RosterListBean> rosterList;

    public List<RosterListBean> getRosterList() {
        return rosterList;
    }

    public static class RosterListBean implements Serializable {
        List<GameListBean> gameList;

        public List<GameListBean> getGameList() {
            return gameList;
        }

        public void setGameList(List<GameListBean> gameList) {
            this.gameList = gameList;
        }

        public static class GameListBean implements Serializable {
            String name;
            int play_num;
            /**
             * star_cnt is kept as a double and play_num as an int.
             */
            double star_cnt;

            public String getName() {
                return name;
            }

            public int getPlay_num() {
                return play_num;
            }

            public double getStar_cnt() {
                return star_cnt;
            }
        }
    }
}
