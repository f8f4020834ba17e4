/*
 * Runs WanSDK's init, role upload, logout, anti-addiction query, quick-register flag and OAID
 * storage as a caller would, against StandInServer and AccountServer, recording each reply in an
 * Answer. WanSDK is a singleton, so setUp starts the server, resets the accounts and destroys the
 * SDK, and tearDown destroys it again and restarts the server that one test stops. Replies arrive
 * later than the calls, so waitFor alternates main-looper idling with real sleeps until a
 * condition holds. login() signs in through HttpEngineApi and stores the UID the way the login
 * screen does, which the logged-in cases need before calling WanSDK.
 */
package com.hn669.sdk.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;


import com.hn669.sdk.inner.core.HttpEngineApi;
import com.hn669.sdk.inner.core.HttpEngineConduits;
import com.hn669.sdk.inner.handler.SimpleAsyncResponseHandler;
import com.hn669.sdk.inner.params.LoginResponseParams;
import com.hn669.sdk.inner.params.bean.RoleInfo;
import com.hn669.sdk.inner.params.bean.RoleStatus;
import com.lorralia.standin.AccountServer;
import com.lorralia.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ConnectException;

/** WanSDK's own jobs, run as the platform SDK calls them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WanSDKTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Records the one answer a call gives. */
    static final class Answer implements WanSDKCallback {
        /**
         * Boxed so that null means no response yet; done() tells that apart from any real code.
         */
        Integer code;
        String msg;
        String data;
        Exception exception;

        @Override
        public void onWanSDKResponse(int code, String msg, String data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }

        @Override
        public void onWanSDKException(Exception e) {
            exception = e;
        }

        /**
         * True once either callback has fired; used as the waitFor condition for a single call.
         */
        boolean done() {
            return code != null || exception != null;
        }
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        AccountServer.reset();
        WanSDK.getInstance().destroy();
    }

    @After
    public void tearDown() throws Exception {
        WanSDK.getInstance().destroy();
        StandInServer.start();
    }

    /**
     * At most 500 rounds of idle plus a 20 ms sleep, about 10 s, then the assertion fails with
     * "timed out" instead of the test hanging.
     */
    static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /**
     * Init answers asynchronously, so the returned Answer already holds the code or the exception.
     */
    private Answer init(String gameId, boolean showQuickRegister) throws Exception {
        final Answer answer = new Answer();
        WanSDK.getInstance().init(new WanSDKConfiguration(app, gameId, showQuickRegister), answer);
        waitFor(answer::done);
        return answer;
    }

    /** test001 logs in at the server, and the conduits mark it current as the login screen does. */
    private String login() throws Exception {
        // A one-element array lets the anonymous handler store the reply that the lambda below
        // reads.
        final LoginResponseParams[] reply = new LoginResponseParams[1];
        HttpEngineApi.getInstance().login("test001", "123456",
                new SimpleAsyncResponseHandler<LoginResponseParams>(LoginResponseParams.class) {
                    @Override
                    public void onAsyncResponseSuccess(int taskId, LoginResponseParams responseParams) {
                        reply[0] = responseParams;
                    }
                });
        waitFor(() -> reply[0] != null);
        assertTrue(reply[0].isSuccess());
        String uid = reply[0].getData().getUser().getId();
        // Marks the user current on the device; uploadRoleInfo answers 4 before this step and 1
        // after it.
        HttpEngineApi.getInstance().getEngineConduits().saveCurrentLoginUserUID(uid);
        return uid;
    }

    @Test
    public void initReachesServerAndAnswers1() throws Exception {
        // The server accepts game "1001"; game "0" gets the failure reply in the next test.
        Answer answer = init("1001", false);
        assertEquals(Integer.valueOf(1), answer.code);
        assertEquals("初始化成功", answer.msg);
        assertNull(answer.data);
        // The expected id carries the game id, so it comes from the server's config, unlike the
        // coded value checked when init fails.
        assertEquals("gh_1001", WanSDK.getInstance().getAppletOriginalId());
    }

    @Test
    public void initFailingReplyAnswers2AndDropsConfig() throws Exception {
        Answer answer = init("0", false);
        assertEquals(Integer.valueOf(2), answer.code);
        assertEquals("游戏不存在", answer.msg);
        assertNull(WanSDK.getInstance().getPlatformConfigInfo());
        // without the server's config the coded applet id is used
        assertEquals("gh_hn669demo", WanSDK.getInstance().getAppletOriginalId());
    }

    @Test
    public void initWithServerDownGivesException() throws Exception {
        // With the server stopped the connection is refused: no code arrives, only a
        // ConnectException, and tearDown starts the server again.
        StandInServer.stop();
        Answer answer = init("1001", false);
        assertNull(answer.code);
        assertTrue(String.valueOf(answer.exception), answer.exception instanceof ConnectException);
    }

    @Test
    public void uploadRoleInfoNeedsLoginThenAnswersServerCode() throws Exception {
        init("1001", false);
        RoleInfo role = new RoleInfo();
        role.setServerId("s1");
        role.setRoleId("r1");
        role.setRoleName("剑客");
        Answer notLoggedIn = new Answer();
        WanSDK.getInstance().uploadRoleInfo(role, RoleStatus.ENTER_SERVER, notLoggedIn);
        // Checked without waiting: with no current user the answer 4 comes back during the call.
        assertEquals(Integer.valueOf(4), notLoggedIn.code);

        String uid = login();
        Answer answer = new Answer();
        WanSDK.getInstance().uploadRoleInfo(role, RoleStatus.ENTER_SERVER, answer);
        waitFor(answer::done);
        assertEquals(Integer.valueOf(1), answer.code);
        assertEquals("上报成功", answer.msg);
        // The server stored the role under this UID, so the upload reached it.
        assertTrue(AccountServer.role(uid).contains("剑客"));

        // the server's own refusal comes back with its code: its session ended, the SDK still thinks logged in
        HttpEngineApi.getInstance().logout(null);
        waitFor(() -> !AccountServer.isLoggedIn(uid));
        Answer refused = new Answer();
        WanSDK.getInstance().uploadRoleInfo(role, RoleStatus.LEVEL_UP, refused);
        waitFor(refused::done);
        // 2 is the server's own refusal code, passed through unchanged.
        assertEquals(Integer.valueOf(2), refused.code);
    }

    @Test
    public void logoutEndsLoginOnDeviceAndServer() throws Exception {
        init("1001", false);
        String uid = login();
        assertTrue(WanSDK.getInstance().isLoggedIn());
        WanSDK.getInstance().logout();
        // The device side turns false at once; the server side follows later, hence the waitFor.
        assertFalse(WanSDK.getInstance().isLoggedIn());
        waitFor(() -> !AccountServer.isLoggedIn(uid));
    }

    @Test
    public void queryPreventAddictionInfoAnswers1000WhenNoOneLoggedInElseTheStoredInfo() throws Exception {
        init("1001", false);
        Answer answer = new Answer();
        WanSDK.getInstance().queryPreventAddictionInfo(answer);
        // 1000 arrives synchronously when nobody is logged in.
        assertEquals(Integer.valueOf(1000), answer.code);
        login();
        Answer noInfo = new Answer();
        WanSDK.getInstance().queryPreventAddictionInfo(noInfo);
        // Logged in but with nothing stored: code 1 and null data.
        assertEquals(Integer.valueOf(1), noInfo.code);
        assertEquals(null, noInfo.data);
    }

    @Test
    public void isShowQuickRegisterTakesServerFlagFirst() throws Exception {
        // Set before init so the config reply carries it; the server flag overrides the true
        // passed in the configuration.
        AccountServer.policy.openGuest = false;
        init("1001", true);
        assertFalse(WanSDK.getInstance().isShowQuickRegister());

        // Destroy between inits so the next init fetches the config again.
        WanSDK.getInstance().destroy();
        AccountServer.policy.openGuest = true;
        init("1001", false);
        assertTrue(WanSDK.getInstance().isShowQuickRegister());

        // a failed init leaves no server config: the coded flag decides
        WanSDK.getInstance().destroy();
        init("0", true);
        assertTrue(WanSDK.getInstance().isShowQuickRegister());
    }

    @Test
    public void oaidIsReadOnce() throws Exception {
        init("1001", false);
        HttpEngineConduits conduits = HttpEngineApi.getInstance().getEngineConduits();
        // no OAID provider on this device: "empty" is stored so later inits do not ask again
        assertEquals("empty", conduits.readCurrentOaid());
        // A stored value stands, so after another init the saved OAID is still the one read back.
        conduits.saveCurrentOaid("oaid-42");
        WanSDK.getInstance().destroy();
        init("1001", false);
        assertEquals("oaid-42", HttpEngineApi.getInstance().getEngineConduits().readCurrentOaid());
    }
}
