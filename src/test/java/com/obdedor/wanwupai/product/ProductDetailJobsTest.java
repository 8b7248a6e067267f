/*
 * Opens a product's detail screen from the home list. Signed out, each of the three action buttons
 * must lead to MobileLoginActivity. Signed in, favouriting toggles both the label and the server's
 * favourites, adding to the cart gives a toast and a server cart entry, and buying links a Taobao
 * id to the user.
 */
package com.obdedor.wanwupai.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obdedor.wanwupai.StubServerTestBase;
import com.obdedor.wanwupai.beans.LoginResultBean;
import com.obdedor.wanwupai.home.HomeActivity;
import com.obdedor.wanwupai.http.ApiUtil;
import com.obdedor.wanwupai.listeners.IGetUserInfoListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import startshell.Screen;

/** A product's detail screen, opened from the home list, against the stand-in server. */
public class ProductDetailJobsTest extends StubServerTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void signedOutTapsGoToLogin() throws Exception {
        Screen screen = Screen.launch(HomeActivity.class).step("tap 保温杯 今日推荐精选款");
        assertShows(screen, "保温杯 今日推荐精选款  #product_title", "*¥87.34*  #price_label", "*¥5*  #coupon_amount");
        for (String tap : new String[]{"收藏", "加入购物车", "领券购买"}) {
            assertShows(screen.step("tap " + tap), "> MobileLoginActivity");
            // Going back after each tap returns to the detail screen, so every button is tried
            // from the same place.
            screen.step("back");
        }
    }

    @Test
    public void favouriteCartAndBuyingThroughTaobao() throws Exception {
        Screen screen = signIn(Screen.launch(HomeActivity.class), "13900000006").step("tap 首页")
                .step("tap 保温杯 今日推荐精选款");
        assertShows(screen, "收藏  #favoriteTv");

        screen.step("tap 收藏");
        assertShows(screen, "已收藏  #favoriteTv");
        assertEquals(1, serverList(false).size());
        assertTrue(serverList(false).get(0).getInfo().contains("保温杯"));
        screen.step("tap 已收藏");
        assertShows(screen, "收藏  #favoriteTv");
        // Tapping the label a second time removes the favourite on the server too, leaving the
        // list empty.
        assertEquals(0, serverList(false).size());

        screen.step("tap 加入购物车");
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        assertEquals(1, serverList(true).size());

        screen.step("tap 领券购买");
        Reply info = new Reply();
        ApiUtil.getUserInfo(context, listener(IGetUserInfoListener.class, info));
        // Buying goes through the Taobao sign-in; the AlibcLogin in this build reports an openId
        // of tb_ followed by an install id, which the server must then store for the user.
        assertTrue(((LoginResultBean) info.await().value).getTaobao_id().startsWith("tb_"));

        assertShows(screen.step("tap 购物车"), "> ShoppingCartActivity");
    }
}
