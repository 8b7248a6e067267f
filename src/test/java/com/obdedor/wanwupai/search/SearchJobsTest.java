/*
 * Exercises the search screen opened from the home search bar while signed out: hot words, product
 * search, search history, brand search and paging. A word is searched by typing into
 * leto_et_search_content and pressing enter, and leto_iv_clean clears the field and brings the
 * hot-word or history panel back.
 */
package com.obdedor.wanwupai.search;

import static org.junit.Assert.assertFalse;

import com.obdedor.wanwupai.StubServerTestBase;
import com.obdedor.wanwupai.home.HomeActivity;

import org.junit.Test;

import startshell.Screen;

/** Search from the home tab's search bar, against the stand-in server. */
public class SearchJobsTest extends StubServerTestBase {

    @Test
    public void couponAndBrandSearchHotWordsAndHistory() throws Exception {
        Screen screen = Screen.launch(HomeActivity.class).step("tap 搜索商品或品牌");
        assertShows(screen, "热门搜索  #leto_title", "耳机  #tv_name");

        // Pressing enter with an empty field must not search: the hot-word panel stays and no
        // product rows appear.
        screen.step("enter leto_et_search_content");
        assertShows(screen, "热门搜索  #leto_title");
        assertFalse(screen.show().contains("#product_title"));

        screen.step("type leto_et_search_content 耳机").step("enter leto_et_search_content");
        assertShows(screen, "蓝牙耳机 耳机精选款  #product_title");
        assertFalse(screen.show().contains("保温杯"));

        screen.step("tap leto_iv_clean");
        assertShows(screen, "搜索历史  #leto_title", "耳机  #tv_name");
        // Tapping a listed word searches it at once, and its results replace those of the previous
        // word.
        screen.step("tap 连衣裙");
        assertShows(screen, "[连衣裙]", "碎花连衣裙");
        assertFalse(screen.show().contains("耳机精选款"));

        // On the 品牌 tab, brand words return brand rankings rather than products, and a second word
        // replaces the first word's rows.
        screen.step("tap 品牌").step("type leto_et_search_content 兰蔻").step("enter leto_et_search_content");
        assertShows(screen, "美妆个护品牌榜  #product_title");
        screen.step("type leto_et_search_content 华为").step("enter leto_et_search_content");
        assertShows(screen, "数码家电品牌榜  #product_title");
        assertFalse(screen.show().contains("美妆个护品牌榜"));
        assertShows(screen.step("tap 数码家电品牌榜"), "> CategoryDetailActivity", "华为  #item_brand_name");

        screen.step("back").step("tap leto_iv_clean");
        // Both brand words were kept in history, newest first; 清空 then empties it and the heading
        // goes away.
        assertShows(screen, "搜索历史  #leto_title", "华为  #tv_name", "兰蔻  #tv_name");
        screen.step("tap 清空");
        assertFalse(screen.show().contains("搜索历史"));
    }

    @Test
    public void couponSearchLoadsMoreAndANewWordStartsAtPageOne() throws Exception {
        Screen screen = Screen.launch(HomeActivity.class).step("tap 搜索商品或品牌")
                .step("type leto_et_search_content 今日推荐").step("enter leto_et_search_content");
        assertShows(screen, "保温杯 今日推荐精选款");
        // Scrolls at most 15 times, stopping once the item from a later page appears, so the test
        // cannot loop forever if paging stalls.
        for (int i = 0; i < 15 && !screen.show().contains("闹钟"); i++) {
            screen.step("scroll");
        }
        assertShows(screen, "闹钟 今日推荐精选款");

        // A new word after paging must start again at its own first page.
        screen.step("tap leto_iv_clean").step("tap 耳机");
        assertShows(screen, "蓝牙耳机 耳机精选款  #product_title");
    }

    @Test
    public void theSameWordSearchesAgainAfterTheFieldIsCleared() throws Exception {
        Screen screen = Screen.launch(HomeActivity.class).step("tap 搜索商品或品牌")
                .step("type leto_et_search_content 耳机").step("enter leto_et_search_content")
                .step("tap leto_iv_clean");
        // Clearing hides the old results, and searching the same word again must run a fresh
        // search rather than be skipped as unchanged.
        assertFalse(screen.show().contains("蓝牙耳机"));
        screen.step("type leto_et_search_content 耳机").step("enter leto_et_search_content");
        assertShows(screen, "蓝牙耳机 耳机精选款  #product_title");
    }
}
