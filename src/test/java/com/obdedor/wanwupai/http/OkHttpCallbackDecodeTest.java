/*
 * Checks how OkHttpCallbackDecode turns a JSON reply of code, msg and data into callbacks. Each
 * test serves one body from a MockWebServer, fetches it through OkHttpUtil.get with a Recorder,
 * waits for onFinish, and then compares the whole ordered list of callbacks.
 */
package com.obdedor.wanwupai.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;
import com.obdedor.wanwupai.StubServerTestBase;
import com.obdedor.wanwupai.beans.HotSearchBean;
import com.obdedor.wanwupai.beans.LoginTokenBean;
import com.obdedor.wanwupai.listeners.IGetWeiboInfoListener;
import com.obdedor.wanwupai.utils.OkHttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The envelope rules of OkHttpCallbackDecode, driven by real HTTP replies. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpCallbackDecodeTest {

    /**
     * A fresh server is started in setUp and shut down in tearDown, so a reply queued by one test
     * never reaches another.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Records what one request reported: the callbacks in order, with their values. */
    static class Recorder<E> extends OkHttpCallbackDecode<E> {
        /**
         * Each callback appends one entry, so a single string comparison checks which callbacks
         * ran, their values and their order, e.g. "[fail 100001 请登录, finish]".
         */
        final List<String> events = new ArrayList<>();
        /**
         * This is released only in onFinish, so awaiting it means the request has made its last
         * callback; a count of one fits one request per Recorder.
         */
        final CountDownLatch done = new CountDownLatch(1);
        E data;

        Recorder(java.lang.reflect.Type type) {
            // These tests pass null as the first argument and rely only on the type that data is
            // decoded into.
            super(null, type);
        }

        @Override
        public void onDataSuccess(E data) {
            this.data = data;
            events.add("success");
        }

        @Override
        public void onFailure(String errCode, String errMsg) {
            events.add("fail " + errCode + " " + errMsg);
        }

        @Override
        public void onFinish() {
            events.add("finish");
            done.countDown();
        }
    }

    /**
     * Queues one reply, issues a GET for it and waits up to ten seconds; the assertTrue fails the
     * test if onFinish never runs.
     */
    private <E> Recorder<E> fetch(String body, java.lang.reflect.Type type) throws Exception {
        server.enqueue(new MockResponse().setBody(body));
        Recorder<E> recorder = new Recorder<>(type);
        OkHttpUtil.get(server.url("/x").toString(), null, recorder);
        assertTrue(recorder.done.await(10, TimeUnit.SECONDS));
        return recorder;
    }

    @Test
    public void successParsesData() throws Exception {
        Recorder<List<HotSearchBean>> r = fetch("{\"code\":200,\"msg\":\"ok\",\"data\":[{\"name\":\"耳机\"}]}",
                new TypeToken<List<HotSearchBean>>() {}.getType());
        assertEquals("[success, finish]", r.events.toString());
        assertEquals("耳机", r.data.get(0).getName());
    }

    @Test
    public void otherCodeFailsWithThatCode() throws Exception {
        // Any code other than 200 reaches onFailure with the server's own code and msg, then
        // onFinish, and onDataSuccess is not called.
        Recorder<LoginTokenBean> r = fetch("{\"code\":100001,\"msg\":\"请登录\",\"data\":null}", LoginTokenBean.class);
        assertEquals("[fail 100001 请登录, finish]", r.events.toString());
    }

    @Test
    public void emptyOrNullDataIsSuccessWithNull() throws Exception {
        // An empty-string data and, below, a missing data field both count as success with a null
        // value rather than as a parse failure.
        Recorder<LoginTokenBean> r = fetch("{\"code\":200,\"msg\":\"ok\",\"data\":\"\"}", LoginTokenBean.class);
        assertEquals("[success, finish]", r.events.toString());
        assertNull(r.data);
        r = fetch("{\"code\":200,\"msg\":\"ok\"}", LoginTokenBean.class);
        assertEquals("[success, finish]", r.events.toString());
        assertNull(r.data);
    }

    @Test
    public void malformedEnvelopeIsMinus2AndTypeMismatchIsMinus3() throws Exception {
        // Text that is not JSON fails while reading the envelope, with -2; a valid envelope whose
        // data has the wrong shape for the type fails later, with -3.
        Recorder<LoginTokenBean> r = fetch("not json", LoginTokenBean.class);
        assertEquals("[fail -2 Json exception., finish]", r.events.toString());
        r = fetch("{\"code\":200,\"msg\":\"ok\",\"data\":{\"name\":[1,2]}}",
                new TypeToken<List<HotSearchBean>>() {}.getType());
        assertEquals("[fail -3 Json parse exception., finish]", r.events.toString());
    }

    @Test
    public void aSuccessHandlerThatThrowsIsNotAlsoAFailure() throws Exception {
        // The handler below records success and then throws; the throw must not add a fail entry,
        // and onFinish must still release the latch.
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"msg\":\"ok\",\"data\":{}}"));
        Recorder<LoginTokenBean> recorder = new Recorder<LoginTokenBean>(LoginTokenBean.class) {
            @Override
            public void onDataSuccess(LoginTokenBean data) {
                super.onDataSuccess(data);
                throw new IllegalStateException("handler fault");
            }
        };
        OkHttpUtil.get(server.url("/x").toString(), null, recorder);
        assertTrue(recorder.done.await(10, TimeUnit.SECONDS));
        assertEquals("[success, finish]", recorder.events.toString());
    }

    @Test
    public void weiboUserInfoThatIsNotJsonFails() throws Exception {
        // Points the Weibo base URL at this server, so getWeiboUserInfo reads the non-JSON body
        // queued next and must report failure.
        SdkConstant.WEIBO_API = server.url("/").toString();
        server.enqueue(new MockResponse().setBody("not json"));
        StubServerTestBase.Reply reply = new StubServerTestBase.Reply();
        ApiUtil.getWeiboUserInfo(RuntimeEnvironment.getApplication(), "token", "1",
                StubServerTestBase.listener(IGetWeiboInfoListener.class, reply));
        assertFalse(reply.await().success);
    }

    @Test
    public void isInnerErrorKnowsTheClientCodes() {
        // The four negative codes count as client-side errors, while a server code such as 100001
        // and the empty string do not.
        for (String code : new String[]{"-1", "-2", "-3", "-10"}) {
            assertTrue(code, ApiUtil.isInnerError(code));
        }
        assertFalse(ApiUtil.isInnerError("100001"));
        assertFalse(ApiUtil.isInnerError(""));
    }
}
