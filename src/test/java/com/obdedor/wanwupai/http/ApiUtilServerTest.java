/*
 * Calls ApiUtil directly, with no screens involved, and waits on each listener through a Reply
 * proxy. The tests cover SMS sign-in, a call refused without a token, the favourite cycle, paging
 * and search, and link conversion. Tests that need a user first sign in with their own number
 * through signIn.
 */
package com.obdedor.wanwupai.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obdedor.wanwupai.StubServerTestBase;
import com.obdedor.wanwupai.beans.AbstractProductBean;
import com.obdedor.wanwupai.beans.FavoriteProductBean;
import com.obdedor.wanwupai.beans.FavoriteProductStatusBean;
import com.obdedor.wanwupai.beans.JDConvertUrlBean;
import com.obdedor.wanwupai.beans.LoginResultBean;
import com.obdedor.wanwupai.listeners.ICommonListener;
import com.obdedor.wanwupai.listeners.IGetFavoriteListListener;
import com.obdedor.wanwupai.listeners.IGetFavoriteStatusListener;
import com.obdedor.wanwupai.listeners.IGetProductListListener;
import com.obdedor.wanwupai.listeners.IGetUserInfoListener;
import com.obdedor.wanwupai.listeners.IJDConvertListener;
import com.obdedor.wanwupai.listeners.ILoginListener;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** ApiUtil against the stand-in server, reached through the app's server setting. */
public class ApiUtilServerTest extends StubServerTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sends an SMS and then logs in with the code the server recorded for that number. Both
     * replies must succeed, and the test's later calls that need a user rely on this sign-in.
     */
    private void signIn(String mobile) throws Exception {
        Reply sent = new Reply();
        ApiUtil.sendSMS(mobile, listener(ICommonListener.class, sent));
        assertTrue(sent.await().success);
        Reply login = new Reply();
        ApiUtil.mobileLogin(mobile, server.lastSmsCode(mobile), listener(ILoginListener.class, login));
        assertTrue(login.await().success);
    }

    @Test
    public void smsLoginThenUserInfo() throws Exception {
        Reply sent = new Reply();
        ApiUtil.sendSMS("13800000001", listener(ICommonListener.class, sent));
        assertTrue(sent.await().success);

        Reply wrong = new Reply();
        String code = server.lastSmsCode("13800000001");
        // Picks a code that cannot match the real one: "1111" when the real code is "0000", and
        // "0000" otherwise.
        ApiUtil.mobileLogin("13800000001", code.equals("0000") ? "1111" : "0000", listener(ILoginListener.class, wrong));
        // Reply keeps onFail's code as a string, so the server's numeric constant is compared
        // through String.valueOf.
        assertEquals(String.valueOf(stubserver.StubServer.CODE_BAD_SMS_CODE), wrong.await().code);

        Reply login = new Reply();
        ApiUtil.mobileLogin("13800000001", code, listener(ILoginListener.class, login));
        assertTrue(login.await().success);

        Reply info = new Reply();
        ApiUtil.getUserInfo(context, listener(IGetUserInfoListener.class, info));
        LoginResultBean user = (LoginResultBean) info.await().value;
        assertEquals("13800000001", user.getMobile());
        // A nonzero id shows the server returned a real account for the number.
        assertNotEquals(0, user.getId());
    }

    @Test
    public void callThatNeedsATokenFailsWithout() throws Exception {
        // The token is cleared here as well, so the call goes out with no token and must fail with
        // code "100001".
        SdkConstant.userToken = "";
        Reply info = new Reply();
        ApiUtil.getUserInfo(context, listener(IGetUserInfoListener.class, info));
        assertEquals("100001", info.await().code);
    }

    @Test
    public void favouriteDoListStatusCancel() throws Exception {
        signIn("13800000002");
        Reply done = new Reply();
        // Favourites product "1001" of type 1 with a JSON info string, which the list must later
        // return unchanged.
        ApiUtil.doFavorite(context, "1001", 1, "{\"title\":\"保温杯\"}", listener(ICommonListener.class, done));
        assertTrue(done.await().success);

        Reply list = new Reply();
        ApiUtil.getFavoriteList(context, 1, 20, "", listener(IGetFavoriteListListener.class, list));
        @SuppressWarnings("unchecked")
        List<FavoriteProductBean> items = (List<FavoriteProductBean>) list.await().value;
        assertEquals(1, items.size());
        assertEquals("{\"title\":\"保温杯\"}", items.get(0).getInfo());

        Reply status = new Reply();
        ApiUtil.getFavoriteStatus(context, "1001", 1, listener(IGetFavoriteStatusListener.class, status));
        FavoriteProductStatusBean bean = (FavoriteProductStatusBean) status.await().value;
        assertEquals(1, bean.getIs_collect());
        // The collect_id from the status reply matches the list item's id, and this id is the one
        // used to cancel below.
        assertEquals(items.get(0).getId(), bean.getCollect_id());

        Reply cancel = new Reply();
        ApiUtil.cancelFavorite(context, String.valueOf(bean.getCollect_id()), listener(ICommonListener.class, cancel));
        assertTrue(cancel.await().success);
        Reply after = new Reply();
        ApiUtil.getFavoriteStatus(context, "1001", 1, listener(IGetFavoriteStatusListener.class, after));
        // After cancelling, the same product reports as not collected.
        assertEquals(0, ((FavoriteProductStatusBean) after.await().value).getIs_collect());
    }

    @SuppressWarnings("unchecked")
    private List<AbstractProductBean> products(Reply reply) throws Exception {
        // Blocks until the listener answers, then treats onSuccess's argument as a product list.
        return (List<AbstractProductBean>) reply.await().value;
    }

    @Test
    public void productListPagesAndSearchFilters() throws Exception {
        Reply page1 = new Reply();
        // Both pages are requested before either reply is awaited, each with its own Reply, so the
        // two requests can be in flight together.
        ApiUtil.getProductList(context, 1, 20, 101, listener(IGetProductListListener.class, page1));
        Reply page2 = new Reply();
        ApiUtil.getProductList(context, 2, 20, 101, listener(IGetProductListListener.class, page2));
        List<AbstractProductBean> first = products(page1);
        List<AbstractProductBean> second = products(page2);
        // Page one must be full at 20 items, and page two must differ from it in its first goods
        // id.
        assertEquals(20, first.size());
        assertFalse(second.isEmpty());
        assertNotEquals(first.get(0).getWwp().getGoodsId(), second.get(0).getWwp().getGoodsId());

        Reply found = new Reply();
        ApiUtil.searchProduct(context, 1, 10, "耳机", listener(IGetProductListListener.class, found));
        List<AbstractProductBean> hits = products(found);
        assertFalse(hits.isEmpty());
        for (AbstractProductBean bean : hits) {
            // Which field carries the name depends on the platform: 1 uses getTitle, and any other
            // value uses getSkuName.
            String name = bean.getWwp().getPlatform() == 1 ? bean.getTitle() : bean.getSkuName();
            assertTrue(name, name.contains("耳机"));
        }
    }

    @Test
    public void jdLinkIsConvertedWithItsOwnQuery() throws Exception {
        signIn("13800000005");
        Reply reply = new Reply();
        // The link's own query "a=1&b=2" contains characters that must be escaped when the link is
        // converted.
        ApiUtil.getJDConvertUrl(context, "http://item.jd.example/1?a=1&b=2", listener(IJDConvertListener.class, reply));
        String converted = ((JDConvertUrlBean) reply.await().value).getClickURL();
        // Percent-encoding turns '=' into %3D and '&' into %26, so the query comes back as
        // a%3D1%26b%3D2 at the end of the converted URL.
        assertTrue(converted, converted.endsWith("a%3D1%26b%3D2"));
    }
}
