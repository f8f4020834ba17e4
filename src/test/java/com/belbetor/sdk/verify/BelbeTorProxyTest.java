/*
 * Tests BelbeTorProxy's reply parsers and two of its requests, after initialising the SDK
 * singleton with a plain Activity and a null listener. parseAuthResult and parseOrderResult are
 * fed a good reply, an error state, missing data and text that is not JSON. In every failing case
 * the result is an unsuccessful token or an empty order rather than an exception, and an error
 * state shows a toast made of the message followed by the code in brackets. getOrder must refuse
 * before login without touching its handler, and pushDeviceToken must post and have its reply
 * logged.
 */
package com.belbetor.sdk.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belbetor.sdk.BelbeTorPayParams;
import com.belbetor.sdk.BelbeTorSDK;
import com.belbetor.sdk.http.handler.AsyncResponseHandler;
import com.lorralia.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BelbeTorProxyTest {

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null listener is enough here, since these tests only need the SDK's stored state and
        // context.
        BelbeTorSDK.getInstance().init(activity, null);
    }

    @Test
    public void parseAuthResultReadsUserOrFails() {
        // Number fields in the JSON come back as a string user id and a long login time; with no
        // channel user id in the reply, it is the empty string.
        BelbeTorToken token = BelbeTorProxy.parseAuthResult("{\"state\":{\"code\":1,\"msg\":\"ok\"},\"data\":{\"user\":"
                + "{\"id\":10001,\"appID\":\"1001\",\"name\":\"test001\",\"token\":\"tk\",\"lastLoginTime\":1700000000}}}");
        assertTrue(token.isSuccess());
        assertEquals("10001", token.getUserId());
        assertEquals("tk", token.getToken());
        assertEquals("", token.getChannelUserID());
        assertEquals(1700000000L, (long) token.getLastLoginTime());

        // A state code other than 1 fails and toasts the message with the code appended, e.g. code
        // 3 gives message(3).
        token = BelbeTorProxy.parseAuthResult("{\"state\":{\"code\":3,\"msg\":\"登录验证失败\"}}");
        assertFalse(token.isSuccess());
        assertEquals("登录验证失败(3)", ShadowToast.getTextOfLatestToast());

        // A success state without a user, an HTML error page and empty text each give a failed
        // token rather than throwing.
        assertFalse(BelbeTorProxy.parseAuthResult("{\"state\":{\"code\":1,\"msg\":\"ok\"},\"data\":{}}").isSuccess());
        assertFalse(BelbeTorProxy.parseAuthResult("<html>502</html>").isSuccess());
        assertFalse(BelbeTorProxy.parseAuthResult("").isSuccess());
    }

    @Test
    public void parseOrderResultReadsOrderOrKeepsEmpty() {
        BelbeTorOrder order = BelbeTorProxy.parseOrderResult(
                "{\"state\":{\"code\":1,\"msg\":\"ok\"},\"data\":{\"order_no\":\"100100000007\",\"money\":\"600\"}}");
        assertEquals("100100000007", order.getOrder());

        // An error state empties the order number even though the data carries one.
        order = BelbeTorProxy.parseOrderResult("{\"state\":{\"code\":5,\"msg\":\"用户未登录\"},\"data\":{\"order_no\":\"1\"}}");
        assertEquals("", order.getOrder());
        assertEquals("用户未登录(5)", ShadowToast.getTextOfLatestToast());

        // Missing data and unparsable text both leave the order as the empty string, not null.
        assertEquals("", BelbeTorProxy.parseOrderResult("{\"state\":{\"code\":1}}").getOrder());
        assertEquals("", BelbeTorProxy.parseOrderResult("not json").getOrder());
    }

    @Test
    public void getOrderBeforeLoginReturnsMinusOne() {
        assertNull(BelbeTorSDK.getInstance().getBelbeTorToken());
        // Every callback fails the test, so getOrder has to return -1 without reaching the
        // handler.
        AsyncResponseHandler handler = new AsyncResponseHandler() {
            public void onAsyncCancel(int taskId) { fail(); }
            public void onAsyncException(int taskId, Exception exception) { fail(); }
            public void onAsyncResponseSuccess(int taskId, String response) { fail(); }
            public void onAsyncSendRequest(int taskId) { fail(); }
        };
        assertEquals(-1, BelbeTorProxy.getOrder(new BelbeTorPayParams(), handler));
        // Running posted main-thread work makes sure a late callback would still fail the test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushDeviceTokenPostsAndLogsReply() throws Exception {
        StandInServer.start();
        // A positive return is taken as a task id; the handler passed is null.
        assertTrue(BelbeTorProxy.pushDeviceToken("10001", "pushtoken-abc", null) > 0);
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Waits about 10 s for the proxy's success log line with code 1 and the user id in the
            // reply.
            if (ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("onAsyncResponseSuccess -------->result: ")
                    && l.msg.contains("\"code\":1") && l.msg.contains("10001"))) {
                return;
            }
            Thread.sleep(25);
        }
        fail("no reply logged");
    }
}
