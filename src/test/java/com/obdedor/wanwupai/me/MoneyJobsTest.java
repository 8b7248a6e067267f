/*
 * Runs the signed-in money screens through Screen scripts: cart and favourites with bulk delete,
 * the cart with the server unreachable, order-number upload, and Alipay binding followed by a
 * withdrawal. Each test signs in with a different mobile number. serverList reads the cart (true)
 * or the favourites (false) back from the server, to confirm that on-screen deletes reached it.
 */
package com.obdedor.wanwupai.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import com.obdedor.wanwupai.StubServerTestBase;
import com.obdedor.wanwupai.beans.LoginResultBean;
import com.obdedor.wanwupai.home.HomeActivity;
import com.obdedor.wanwupai.http.ApiUtil;
import com.obdedor.wanwupai.http.SdkConstant;
import com.obdedor.wanwupai.listeners.IGetUserInfoListener;
import com.obdedor.wanwupai.widget.tablayout.CommonTabLayout;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import startshell.Screen;

/** Cart and favourites, income and order upload, withdraw: signed in, through the screens. */
public class MoneyJobsTest extends StubServerTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cartAndFavouritesListAndDelete() throws Exception {
        Screen screen = signIn(Screen.launch(HomeActivity.class), "13500000001").step("tap 首页")
                .step("tap 保温杯 今日推荐精选款").step("tap 加入购物车").step("tap 购物车");
        assertShows(screen, "> ShoppingCartActivity", "保温杯 今日推荐精选款  #product_title");
        // Edit mode plus select-all makes the delete button count the selected items, here the one
        // product that was added.
        screen.step("tap 编辑").step("tap 全选");
        assertShows(screen, "删除(1)  #tv_delete");
        screen.step("tap tv_delete");
        assertFalse(screen.show().contains("保温杯"));
        // The delete must reach the server, which then returns an empty cart.
        assertEquals(0, serverList(true).size());

        screen.step("tap 完成").step("tap 收藏");
        assertShows(screen, "还没有商品哦");
        screen.step("back").step("tap 收藏").step("tap 购物车").step("tap 收藏");
        assertShows(screen, "保温杯 今日推荐精选款  #product_title");
        screen.step("tap 编辑").step("tap 全选").step("tap tv_delete");
        assertFalse(screen.show().contains("保温杯"));
        // The favourites delete must likewise leave the server's favourites list empty.
        assertEquals(0, serverList(false).size());
    }

    @Test
    public void cartShowsItsSavedListWhenTheServerDoesNotAnswer() throws Exception {
        Screen screen = signIn(Screen.launch(HomeActivity.class), "13500000004").step("tap 首页")
                .step("tap 保温杯 今日推荐精选款").step("tap 加入购物车").step("tap 购物车").step("back");
        int closedPort;
        // Port 0 makes the system pick a free port; closing the socket leaves that port with
        // nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Changes only the port of the API base, so the next cart request is refused, and the
        // screen must show the list it saved when the cart was opened earlier.
        SdkConstant.BASE_URL = server.getHost().replaceAll(":\\d+$", ":" + closedPort);
        screen.step("tap 购物车");
        assertShows(screen, "> ShoppingCartActivity", "保温杯 今日推荐精选款  #product_title");
    }

    @Test
    public void uploadedOrderIsListedAndAnEmptyNumberRefused() throws Exception {
        Screen screen = signIn(Screen.launch(HomeActivity.class), "13500000002")
                .step("tap 我的收入").step("tap 没有找到订单？上传订单号").step("tap 提交");
        assertEquals("请输入订单号", ShadowToast.getTextOfLatestToast());
        ((ViewPager) screen.find("leto_viewPager")).setCurrentItem(1);
        // Moving the ViewPager directly must move the tab layout with it, to index 1.
        assertEquals(1, ((CommonTabLayout) screen.find("tabs")).getCurrentTab());
        screen.step("tap 京东").step("type et_order_no 880012345").step("tap 提交");
        assertEquals("提交成功，请耐心等待审核结果", ShadowToast.getTextOfLatestToast());
        // Leaving the upload screens and reopening income must list the uploaded order with its
        // shop name and number.
        screen.step("back").step("back").step("tap 我的收入");
        assertShows(screen, "京东订单 880012345");
    }

    @Test
    public void withdrawAfterBindingAlipayAndTooLittleBalanceRefused() throws Exception {
        Screen screen = signIn(Screen.launch(HomeActivity.class), "13500000003")
                .step("tap 我的收入").step("tap 提现").step("tap 绑定支付宝账号").step("tap 绑定");
        // Binding with empty fields is refused; the account, the real name and the ID number are
        // all filled in below.
        assertEquals("请填写完整的支付宝信息", ShadowToast.getTextOfLatestToast());
        screen.step("type et_account pay@alipay.example").step("type et_truename 张三")
                .step("type et_idcard 110101199001011234").step("tap 绑定");
        assertShows(screen, "> WithdrawActivity", "pay@alipay.example  #withdraw_account");

        screen.step("tap 20.0").step("tap 立即提现");
        // Asking for 20.0 is refused as more than the balance; 5.0 then succeeds, and both the
        // screen and the server show a balance of 7.50.
        assertEquals("您的余额不足～", ShadowToast.getTextOfLatestToast());
        screen.step("tap 5.0").step("tap 立即提现");
        assertShows(screen, "== HomeActivity > IncomingActivity", "7.50  #withdraw_amount");
        Reply info = new Reply();
        ApiUtil.getUserInfo(context, listener(IGetUserInfoListener.class, info));
        assertEquals("7.50", ((LoginResultBean) info.await().value).getMoney());
    }
}
