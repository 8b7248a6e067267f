package com.obdedor.wanwupai;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obdedor.wanwupai.beans.FavoriteProductBean;
import com.obdedor.wanwupai.constants.ShareData;
import com.obdedor.wanwupai.http.ApiUtil;
import com.obdedor.wanwupai.http.SdkConstant;
import com.obdedor.wanwupai.listeners.IGetFavoriteListListener;
import com.obdedor.wanwupai.login.LoginControl;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import startshell.AppShell;
import startshell.Screen;
import stubserver.StubServer;

/**
 * Runs the stand-in server on this machine and points the app's server setting at it before
 * Robolectric starts the app, as tools/start does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screen.QUALIFIERS)
public abstract class StubServerTestBase {

    /**
     * Static and created once, then reused by every subclass loaded with this class. Its recorded
     * data (SMS codes, feedback, favourites) accumulates across tests.
     */
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new StubServer().start(0);
        }
        // Runs before each test class, not only when the server is created, so every class points
        // the app at it again.
        AppShell.pointAppAt(server);
    }

    /** The app's memory is the same for every test here: each starts signed out, with nothing loaded. */
    @Before
    public void resetApp() {
        // These static fields and the token outlive a test within the same process. Each is
        // cleared here, and a newly cached field in ShareData would need clearing too.
        ShareData.userInfo = null;
        ShareData.userWithdrawInfo = null;
        ShareData._homeProductType = null;
        ShareData._homeBannerMode = null;
        ShareData._homeDiscountBean = null;
        ShareData._hotSearchList = null;
        ShareData._classifyTabList = null;
        SdkConstant.userToken = "";
        LoginControl.init(RuntimeEnvironment.getApplication());
        LoginControl.clearLogin();
        LoginControl.setUserId(null);
    }

    @After
    public void closeApp() {
        // Closes every screen so no activity carries into the next test.
        Screen.closeAll();
    }

    /** The signed-in user's cart (or favourites) as the server keeps it. */
    @SuppressWarnings("unchecked")
    protected static List<FavoriteProductBean> serverList(boolean cart) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        Reply reply = new Reply();
        if (cart) {
            // Only the first page of 20 is asked for. A longer list comes back cut to 20.
            ApiUtil.getProductInShoppingCart(context, 1, 20, listener(IGetFavoriteListListener.class, reply));
        } else {
            ApiUtil.getFavoriteList(context, 1, 20, "", listener(IGetFavoriteListListener.class, reply));
        }
        List<FavoriteProductBean> list = (List<FavoriteProductBean>) reply.await().value;
        // A null success value becomes an empty list, so callers can check size without a null
        // test.
        return list == null ? Collections.<FavoriteProductBean>emptyList() : list;
    }

    /** Fails unless the screen shows each text. */
    public static void assertShows(Screen screen, String... texts) {
        String shown = screen.show();
        for (String text : texts) {
            assertTrue("screen lacks " + text + ":\n" + shown, shown.contains(text));
        }
    }

    /** Signs in through the screens, from the me tab, with the code the stand-in sent. */
    protected Screen signIn(Screen screen, String mobile) throws InterruptedException {
        // Each step acts on the screen the previous one left, so the order is fixed.
        screen.step("tap tab_me").step("tap 点击登录").step("type et_mobile " + mobile).step("tap 获取验证码");
        // The code is read after the request step, so it is the one just sent to this number.
        return screen.step("type mobileVerifyView " + server.lastSmsCode(mobile));
    }

    /** What a listener was told: onSuccess's argument, or onFail's code and message. */
    public static class Reply {
        public final CountDownLatch done = new CountDownLatch(1);
        public boolean success;
        public Object value;
        public String code;
        public String message;

        public Reply await() throws InterruptedException {
            // Waits at most 10 seconds. A listener that is never told onSuccess or onFail fails
            // here.
            assertTrue("no reply", done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    /** A listener of any of the app's listener types that records into a Reply. */
    @SuppressWarnings("unchecked")
    public static <T> T listener(Class<T> type, Reply reply) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Only onSuccess and onFail count down. Any other method is ignored and returns null,
            // which suits void methods only; a method returning a primitive would throw
            // NullPointerException.
            if (method.getName().equals("onSuccess")) {
                reply.success = true;
                // An onSuccess with no arguments leaves value null.
                reply.value = args == null ? null : args[0];
                reply.done.countDown();
            } else if (method.getName().equals("onFail")) {
                // The first two arguments are taken as code and message whatever their types.
                // Tests therefore compare codes as strings, e.g. 100001 becomes "100001".
                reply.code = String.valueOf(args[0]);
                reply.message = String.valueOf(args[1]);
                reply.done.countDown();
            }
            return null;
        });
    }
}
