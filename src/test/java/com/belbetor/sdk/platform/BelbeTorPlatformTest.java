package com.belbetor.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belbetor.sdk.BelbeTorPayParams;
import com.belbetor.sdk.BelbeTorProductQueryResult;
import com.belbetor.sdk.BelbeTorSDK;
import com.belbetor.sdk.BelbeTorUserExtraData;
import com.belbetor.sdk.http.params.PostRequestParams;
import com.belbetor.sdk.http.requester.HttpRequester;
import com.belbetor.sdk.verify.BelbeTorToken;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hn669.sdk.inner.assist.CallbackObservable;
import com.hn669.sdk.inner.assist.Constant;
import com.hn669.sdk.inner.core.HttpEngineApi;
import com.hn669.sdk.inner.params.bean.LoginInfo;
import com.hn669.sdk.inner.ui.activity.ActivityInitTipActivity;
import com.lorralia.standin.AccountServer;
import com.lorralia.standin.PlatformServerTestAccess;
import com.lorralia.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BelbeTorPlatformTest {

    /** What the platform reported to the game. */
    static class Recorder implements BelbeTorInitListener {
        /**
         * Each stays null until its callback arrives, which is what the await conditions test for.
         */
        Integer initCode, loginCode, payCode;
        String initMsg;
        BelbeTorToken token, switched;
        boolean loggedOut;

        public void onInitResult(int code, String msg) { initCode = code; initMsg = msg; }
        public void onLoginResult(int code, BelbeTorToken t) { loginCode = code; token = t; }
        public void onLogout() { loggedOut = true; }
        /**
         * Only the code is kept; the pay message is never checked.
         */
        public void onPayResult(int code, String msg) { payCode = code; }
        public void onProductQueryResult(List<BelbeTorProductQueryResult> list) { }
        public void onSwitchAccount(BelbeTorToken t) { switched = t; }
    }

    private Activity activity;
    /**
     * JUnit 4 builds a new test instance for each method, so every test starts with an empty
     * Recorder.
     */
    private final Recorder rec = new Recorder();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        AccountServer.reset();
        // A null popup lets init go straight on; orders read as unpaid unless a test sets them
        // paid.
        PlatformServerTestAccess.setKefuPopup(null);
        PlatformServerTestAccess.setOrdersPaid(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        PlatformServerTestAccess.setOrdersPaid(false);
        // Logs out only when the SDK still holds a token from the test.
        if (BelbeTorSDK.getInstance().getBelbeTorToken() != null) {
            BelbeTorPlatform.getInstance().logout();
        }
    }

    /** Runs the main looper (advancing the clock by step) until the condition holds. */
    static void await(Callable<Boolean> done, Duration step) throws Exception {
        // The condition is checked before each sleep, so one that is already true returns at once.
        // With a zero step only messages already due run, while a step such as 500 ms brings
        // delayed ones due in turn. 600 rounds give about 15 s of real sleep.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(step);
        }
        fail("timed out");
    }

    static void await(Callable<Boolean> done) throws Exception {
        await(done, Duration.ZERO);
    }

    private void init() throws Exception {
        BelbeTorPlatform.getInstance().init(activity, rec);
        await(() -> rec.initCode != null);
        // 1 is the code the tests expect from a successful init; the message is shown if it fails.
        assertEquals("init: " + rec.initMsg, 1, (int) rec.initCode);
    }

    @Test
    public void initWithoutPopupInitsChannelSdk() throws Exception {
        init();
    }

    @Test
    public void initWithPopupInitsAfterPopupCloses() throws Exception {
        Map<String, String> popup = new HashMap<>();
        popup.put("title", "联系客服");
        popup.put("content", "客服QQ：<b>800012345</b>，工作时间 9:00-21:00");
        popup.put("qrcodeInfo", "扫码添加客服微信");
        popup.put("qrcodeLink", "http://127.0.0.1:18669/belbetor/kefu");
        popup.put("qrcodeLinkText", "在线客服");
        // With a popup set, init starts the tip activity first and reports no result while it is
        // open.
        PlatformServerTestAccess.setKefuPopup(popup);
        BelbeTorPlatform.getInstance().init(activity, rec);
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent from Robolectric's queue, so the one-element
        // array keeps it for use after the lambda.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertNull(rec.initCode);
        // Robolectric never starts activities by itself, so the tip is built from the captured
        // intent.
        ActivityController<ActivityInitTipActivity> tip =
                Robolectric.buildActivity(ActivityInitTipActivity.class, started[0]).setup();
        View root = tip.get().getWindow().getDecorView();
        assertEquals("联系客服", ((TextView) root.findViewById(tip.get().getResources()
                .getIdentifier("tip_title", "id", tip.get().getPackageName()))).getText().toString());
        // The close button is found by this id name as it stands in the tip's layout; tapping it
        // must finish the tip.
        root.findViewById(tip.get().getResources().getIdentifier(
                "activity_forgetpassword_finish_btn", "id", tip.get().getPackageName())).performClick();
        assertTrue(tip.get().isFinishing());
        // The lifecycle is driven to destroy here, and the init result is expected only after
        // that.
        tip.pause().stop().destroy();
        await(() -> rec.initCode != null);
        assertEquals(1, (int) rec.initCode);
    }

    @Test
    public void initWithServerDownFails() throws Exception {
        StandInServer.stop();
        try {
            BelbeTorPlatform.getInstance().init(activity, rec);
            await(() -> rec.initCode != null);
        } finally {
            StandInServer.start();
        }
        assertEquals(BelbeTorSDK.CODE_INIT_FAIL, (int) rec.initCode);
        // The failure message is expected to carry the connection error, whose text contains
        // Connect.
        assertTrue(rec.initMsg, rec.initMsg.contains("Connect"));
    }

    @Test
    public void exitGameReportsGameExit() {
        final boolean[] exited = new boolean[1];
        // No looper is pumped, so the game-exit callback has to run during the exitGame call
        // itself.
        BelbeTorPlatform.getInstance().exitGame(() -> exited[0] = true);
        assertTrue(exited[0]);
    }

    /** What the channel's login screen does: sign in on the channel server and hand back its result. */
    private String channelLogin(String name, boolean realTicket) throws Exception {
        return channelLogin(name, realTicket, () -> rec.loginCode != null);
    }

    /**
     * Posts to the channel server's login endpoint with the SDK's own HttpRequester, saves the
     * returned uid in the channel's conduits and fires the channel's login callback with code 1,
     * as the channel's screen would. It then waits on done, which lets the account switch wait on
     * a different field.
     */
    private String channelLogin(String name, boolean realTicket, Callable<Boolean> done) throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("username", name);
        form.put("password", "123456");
        InputStream in = new HttpRequester().getInputStream("http://127.0.0.1:18669/hn669/login",
                HttpRequester.Method.POST, PostRequestParams.createRequestParams(form));
        // Reads the whole reply as one string: \A matches only at the start of input, so next()
        // returns everything.
        JsonObject data = JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                .getAsJsonObject().getAsJsonObject("data");
        String uid = data.getAsJsonObject("user").get("id").getAsString();
        HttpEngineApi.getInstance().getEngineConduits().saveCurrentLoginUserUID(uid);
        // A forged ticket lets the test see the platform's own verification turn the login down.
        String ticket = realTicket ? data.get("ticket").getAsString() : "forged";
        CallbackObservable.getInstance().callResponseResult(Constant.CallType.CALL_LOGIN, 1, "登录成功",
                new LoginInfo(uid, ticket, 604800).toString());
        await(done);
        return uid;
    }

    @Test
    public void loginVerifiesChannelTicketThenRoleAndLogout() throws Exception {
        init();
        BelbeTorPlatform.getInstance().login(activity);
        // The forged ticket must give the login-fail code and leave the SDK with no token.
        channelLogin("test003", false);
        assertEquals(BelbeTorSDK.CODE_LOGIN_FAIL, (int) rec.loginCode);
        assertNull(BelbeTorSDK.getInstance().getBelbeTorToken());

        // Reset so the next await waits for the new result and not the earlier failure.
        rec.loginCode = null;
        BelbeTorPlatform.getInstance().login(activity);
        String uid = channelLogin("test003", true);
        // A verified login is expected to report 4, with the channel's uid and name on the token.
        assertEquals(4, (int) rec.loginCode);
        assertEquals(uid, rec.token.getChannelUserID());
        assertEquals("test003", rec.token.getName());
        assertTrue(rec.token.getToken().length() > 0);
        // The very same object, not an equal copy: the SDK keeps the token it reported.
        assertTrue(BelbeTorSDK.getInstance().getBelbeTorToken() == rec.token);

        BelbeTorUserExtraData role = new BelbeTorUserExtraData();
        role.setDataType(3);
        role.setRoleID("r42");
        role.setRoleName("剑客");
        role.setRoleLevel("12");
        role.setServerID(7);
        role.setServerName("七区");
        BelbeTorPlatform.getInstance().submitExtraData(role);
        await(() -> AccountServer.role(uid) != null);
        assertTrue(AccountServer.role(uid), AccountServer.role(uid).contains("r42"));

        // the float window's account switch (code 5) opens the channel login again
        CallbackObservable.getInstance().callResponseResult(Constant.CallType.CALL_LOGIN, 5, "", "");
        // Idling lets the switch callback run and reopen the login before the new sign-in is
        // fired.
        shadowOf(Looper.getMainLooper()).idle();
        // Waits on switched rather than loginCode, which is still set from the first login and
        // would pass at once.
        channelLogin("test001", true, () -> rec.switched != null);
        assertEquals("test001", rec.switched.getName());
        assertTrue(BelbeTorSDK.getInstance().getBelbeTorToken() == rec.switched);

        BelbeTorPlatform.getInstance().logout();
        assertTrue(rec.loggedOut);
        assertNull(BelbeTorSDK.getInstance().getBelbeTorToken());
    }

    private void payAfterChannelResult(boolean paid) throws Exception {
        init();
        BelbeTorPlatform.getInstance().login(activity);
        channelLogin("test001", true);
        PlatformServerTestAccess.setOrdersPaid(paid);
        BelbeTorPayParams params = new BelbeTorPayParams();
        params.setPrice(600);
        params.setProductId("gold60");
        params.setProductName("60元宝");
        params.setExtension("12000001");
        params.setRoleId("r1");
        params.setServerId("1");
        BelbeTorPlatform.getInstance().pay(activity, params);
        await(() -> params.getOrderID() != null);
        // Cleared here so the retry lines counted afterwards come only from polls made after the
        // channel's result.
        ShadowLog.clear();
        CallbackObservable.getInstance().callResponseResult(Constant.CallType.CALL_PAY, 1, "支付成功", null);
        // 500 ms steps move the virtual clock forward so each delayed poll comes due.
        await(() -> rec.payCode != null, Duration.ofMillis(500));
    }

    @Test
    public void orderPollReportsUnpaidAfterFiveTries() throws Exception {
        payAfterChannelResult(false);
        assertEquals(BelbeTorSDK.CODE_PAY_FAIL, (int) rec.payCode);
        long polls = ShadowLog.getLogs().stream().filter(l -> l.msg.contains("mRetryCount:")).count();
        // Each poll logs a line containing mRetryCount:, so five lines mean five polls before the
        // unpaid result.
        assertEquals(5, polls);
    }

    @Test
    public void orderPollReportsPaid() throws Exception {
        payAfterChannelResult(true);
        // 10 is the code expected when the polled order reads as paid.
        assertEquals(10, (int) rec.payCode);
    }
}
