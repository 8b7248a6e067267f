/*
 * Drives sign-in, sign-out, number change and Weibo binding through Screen step scripts, where
 * taps and typing name a visible label or a view id. Afterwards the tests check the result both on
 * screen, with assertShows, and in the server's user record. SMS codes are read back from the
 * server with lastSmsCode, so a test can type the right code or a code that is surely wrong.
 */
package com.obdedor.wanwupai.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.obdedor.wanwupai.StubServerTestBase;
import com.obdedor.wanwupai.beans.LoginResultBean;
import com.obdedor.wanwupai.constants.ShareData;
import com.obdedor.wanwupai.home.HomeActivity;
import com.obdedor.wanwupai.http.ApiUtil;
import com.obdedor.wanwupai.listeners.IGetUserInfoListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import startshell.Screen;

/** Sign-in, settings and account and security, through the screens, against the stand-in. */
public class AccountJobsTest extends StubServerTestBase {

    /**
     * Fetches the current user from the server and blocks until the listener reports, so the
     * assertions see what the server stored and not what the screen shows.
     */
    private LoginResultBean serverUser() throws Exception {
        Reply info = new Reply();
        ApiUtil.getUserInfo(RuntimeEnvironment.getApplication(), listener(IGetUserInfoListener.class, info));
        return (LoginResultBean) info.await().value;
    }

    @Test
    public void smsLoginRefusesABadNumberAndAWrongCode() throws Exception {
        Screen screen = Screen.launch(HomeActivity.class).step("tap 我的").step("tap 点击登录")
                .step("type et_mobile 1380000").step("tap 获取验证码");
        // A seven-digit number is refused by the client with a toast, and the server never issues
        // a code for it, so lastSmsCode returns null.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastSmsCode("1380000"));

        screen.step("type et_mobile 13600000001").step("tap 获取验证码");
        String code = server.lastSmsCode("13600000001");
        // Types a code that cannot match: 9999, or 1111 when the real code is 9999. The screen
        // must stay on MobileSMSActivity, so the right code can then be typed.
        screen.step("type mobileVerifyView " + (code.equals("9999") ? "1111" : "9999"));
        assertShows(screen, "> MobileSMSActivity");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        screen.step("type mobileVerifyView " + code);
        assertShows(screen, "== HomeActivity\n", "用户0001  #login_name", "我的购物车");
        assertEquals("13600000001", serverUser().getMobile());
    }

    @Test
    public void logOutShowsTheMeTabSignedOut() throws Exception {
        Screen screen = signIn(Screen.launch(HomeActivity.class), "13600000002").step("tap 系统设置");
        assertShows(screen, "#cache_size", "账号与安全", "退出登录  #sign_out");
        screen.step("tap 退出登录");
        assertShows(screen, "== HomeActivity\n", "点击登录  #login_title");
        // After sign-out the cart entry leaves the Me tab, and LoginManager and the in-memory
        // ShareData.userInfo also show no user.
        assertFalse(screen.show().contains("我的购物车"));
        assertFalse(LoginManager.isSignedIn(RuntimeEnvironment.getApplication()));
        assertNull(ShareData.userInfo);
    }

    @Test
    public void changingTheMobileNumberAndBindingWeibo() throws Exception {
        Screen screen = signIn(Screen.launch(HomeActivity.class), "13600000003")
                .step("tap 系统设置").step("tap 账号与安全");
        // The number is shown masked, keeping the first three and the last four digits.
        assertShows(screen, "136****0003  #mobile", "去绑定*  #weibo_bind");

        // Changing the number first verifies the current number with its own code, and then the
        // new number with a second code.
        screen.step("tap ll_mobile_bind").step("tap 获取验证码")
                .step("type mobileVerifyView " + server.lastSmsCode("13600000003"));
        assertShows(screen, "更换手机号  #tv_title");
        screen.step("type et_mobile 13600000004").step("tap 获取验证码")
                .step("type mobileVerifyView " + server.lastSmsCode("13600000004"));
        assertShows(screen, "> AccountActivity", "136****0004  #mobile");
        assertEquals("13600000004", serverUser().getMobile());

        screen.step("tap ll_weibo_bind");
        assertShows(screen, "已绑定  #weibo_change_bind");
        // Binding Weibo takes no input here; the server must then hold a non-empty Weibo id for
        // the user.
        assertFalse(serverUser().getWb_id().isEmpty());
    }

    @Test
    public void bindingAMobileWithAWrongCodeSaysSoAndLetsTheUserRetry() throws Exception {
        // Signs in with the 微信登录 button instead of an SMS code and then binds a number. A wrong
        // code gives a binding-specific toast and leaves the user free to retry.
        Screen screen = Screen.launch(HomeActivity.class).step("tap 我的").step("tap 点击登录").step("tap 微信登录")
                .step("tap 系统设置").step("tap 账号与安全").step("tap ll_mobile_bind")
                .step("type et_mobile 13600000005").step("tap 获取验证码");
        String code = server.lastSmsCode("13600000005");
        screen.step("type mobileVerifyView " + (code.equals("9999") ? "1111" : "9999"));
        assertShows(screen, "> MobileSMSActivity");
        assertEquals("绑定失败：验证码错误", ShadowToast.getTextOfLatestToast());

        screen.step("type mobileVerifyView " + code);
        assertShows(screen, "> AccountActivity", "136****0005  #mobile");
    }
}
