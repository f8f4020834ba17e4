package com.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.hn669.sdk.inner.ui.activity.ActivityInitTipActivity;
import com.lorralia.standin.PlatformServerTestAccess;
import com.lorralia.standin.StandInServer;
import com.quicksdk.apiadapter.youhaijuhe.UserAdapter;
import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.javascript.SdkPlatform;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The game's calls on the platform, each from the program's start (MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class QuickSDKPlatformTest {

    /** Ends the test where the activity finishes, so the System.exit after it is not reached. */
    @Implements(Activity.class)
    public static class ShadowProcessEnd extends ShadowActivity {
        @Implementation
        protected void finish() {
            // The exception unwinds out of exit(), so the test can check what happened before
            // finish was reached.
            throw new IllegalStateException("process ends");
        }
    }

    /** The setting (sdkidConfig.txt) naming SdkPlatform. */
    @Implements(Utils.class)
    public static class ShadowSdkPlatformSetting {
        @Implementation
        public static String getTxt(String name) {
            // Only the sdkidConfig.txt setting is replaced; any other name is passed on to the
            // real getTxt.
            return "sdkidConfig.txt".equals(name) ? "99999999"
                    : Shadow.directlyOn(Utils.class, "getTxt", ClassParameter.from(String.class, name));
        }
    }

    private MainActivity main;
    private BasePlatform platform;

    /** Frees the port for the next test, which may run in another sandbox with its own stand-in. */
    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private void start() throws Exception {
        StandInServer.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        platform = main.getPlatform();
        await("KYPlatform.callback(14");
        ShadowLog.clear();
    }

    /** The callbacks the game received, as {code, data}. */
    static List<String[]> callbacks() throws Exception {
        List<String[]> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            // Takes the text between KYPlatform.callback( and the final ) and parses it as a JSON
            // array, e.g. KYPlatform.callback(141,"") gives [141,""] and so {"141",""}.
            JSONArray args = new JSONArray("[" + item.msg.substring("KYPlatform.callback(".length(), item.msg.length() - 1) + "]");
            out.add(new String[]{String.valueOf(args.getInt(0)), args.getString(1)});
        }
        return out;
    }

    static String codes() throws Exception {
        StringBuilder codes = new StringBuilder();
        for (String[] callback : callbacks()) {
            // Comma-joined in log order, e.g. "141"; it is empty when no callback was logged.
            codes.append(codes.length() == 0 ? "" : ",").append(callback[0]);
        }
        return codes.toString();
    }

    /** Runs the main looper until a callback starts with the prefix (bounded). */
    static void await(String prefix) throws Exception {
        // Idles before each check and gives up after about 10 s, failing with the codes seen so
        // far.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
                if (item.msg.startsWith(prefix)) {
                    return;
                }
            }
            Thread.sleep(25);
        }
        fail("no " + prefix + " in " + codes());
    }

    static int count(String tag, String prefix) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            n += item.msg.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    /**
     * Matches the whole message exactly, unlike count's prefix match.
     */
    static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startReachesInitSuccess141() throws Exception {
        StandInServer.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.getPlatform() instanceof QuickSDKPlatform);
        // Init success must be callback 141 with empty data, and failure 142 must never be
        // reported as well.
        await("KYPlatform.callback(141,\"\")");
        assertFalse(codes().contains("142"));
    }

    @Test
    public void startWithServersDownGivesInitFailure142() throws Exception {
        // Stopped before the activity exists so every request made at start-up fails.
        StandInServer.stop();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("KYPlatform.callback(142,\"\")");
        assertFalse(codes().contains("141"));
    }

    /** Issue 12: turning the device on the game's screen and on the service popup keeps the program and one init. */
    @Test
    public void rotatingTheGameAndTheServicePopupKeepsOneInit() throws Exception {
        StandInServer.start();
        Map<String, String> popup = new HashMap<>();
        popup.put("title", "联系客服");
        popup.put("content", "客服QQ：800012345");
        PlatformServerTestAccess.setKefuPopup(popup);
        try {
            // The controller is kept so the configuration change hits this same activity.
            ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
            main = game.get();
            Intent tipIntent = null;
            // Polls about 10 s for the tip activity's intent; any other started activity is
            // consumed and ignored.
            for (int i = 0; i < 400 && tipIntent == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Intent next = shadowOf(main).getNextStartedActivity();
                tipIntent = next != null && next.getComponent() != null
                        && next.getComponent().getClassName().equals(ActivityInitTipActivity.class.getName()) ? next : null;
                Thread.sleep(25);
            }
            assertNotNull("the service popup shows", tipIntent);
            RuntimeEnvironment.setQualifiers("+land");
            // assertSame: the activity must come through the rotation as the same instance, not be
            // recreated.
            assertSame(main, game.configurationChange().get());
            ActivityController<ActivityInitTipActivity> tip = Robolectric.buildActivity(ActivityInitTipActivity.class, tipIntent).setup();
            RuntimeEnvironment.setQualifiers("+port");
            tip.configurationChange();
            assertFalse(tip.get().isDestroyed());
            // No callback is expected while the popup is open, since init waits for it to close.
            assertEquals("", codes());
            tip.get().finish();
            tip.pause().stop().destroy();
            await("KYPlatform.callback(141");
            // Sleeping and idling again gives a second init callback time to show up; exactly one
            // 141 is expected.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("141", codes());
            assertFalse(main.isDestroyed());
        } finally {
            PlatformServerTestAccess.setKefuPopup(null);
        }
    }

    @Test
    public void initSdkAnswers141() throws Exception {
        start();
        // initSDK returns empty and answers through a 141 callback instead.
        assertEquals("", platform.initSDK(new String[]{"initSDK"}));
        assertEquals("141", callbacks().get(0)[0]);
    }

    @Test
    public void getValueAnswersKnownNamesAndBaseForOthers() throws Exception {
        start();
        // Known names give the platform's values; an unknown name, or a missing method name in
        // front, gives empty.
        assertEquals("66901", platform.getValue(new String[]{"getValue", "sdk_id"}));
        assertEquals("999.0", platform.getValue(new String[]{"getValue", "sh_ver"}));
        assertEquals("10638", platform.getValue(new String[]{"getValue", "gcid"}));
        assertEquals("0", platform.getValue(new String[]{"getValue", "comsdk_version"}));
        assertEquals("0", platform.getValue(new String[]{"getValue", "ky_id"}));
        assertEquals(platform.getImei(), platform.getValue(new String[]{"getValue", "ky_code"}));
        assertEquals("", platform.getValue(new String[]{"getValue", "no_such_name"}));
        // Element 0 is taken as the method name, so here sdk_id is never read as the name.
        assertEquals("", platform.getValue(new String[]{"sdk_id"}));
    }

    @Test
    public void isSupportEchoesOnly82() throws Exception {
        start();
        // Only 82 is echoed back; any other value, or no argument, gives empty.
        assertEquals("82", platform.isSupport(new String[]{"isSupport", "82"}));
        assertEquals("", platform.isSupport(new String[]{"isSupport", "105"}));
        assertEquals("", platform.isSupport(new String[]{"isSupport"}));
    }

    @Test
    public void chkServerlistGives186() throws Exception {
        start();
        assertEquals("", platform.chkServerlist(new String[]{"chkServerlist"}));
        assertEquals("186", callbacks().get(0)[0]);
        assertEquals("1", callbacks().get(0)[1]);
    }

    @Test
    public void channelFactsAndSdkIdFromSetting() throws Exception {
        start();
        assertEquals("669", platform.getSdkSuffix(new String[]{"getSdkSuffix"}));
        assertEquals("false", platform.hasUserCenter(new String[]{"hasUserCenter"}));
        assertEquals("true", platform.hasLoginOut(new String[]{"hasLoginOut"}));
        // The sdk id read from the real setting file must equal getSDKId, which here is 66901.
        assertEquals(Integer.parseInt(Utils.getTxt("sdkidConfig.txt")), platform.getSDKId());
        assertEquals(66901, platform.getSDKId());
    }

    @Test
    public void pressbackGives155WithoutChannelExitDialog() throws Exception {
        start();
        // pressback is expected to answer with 155 alone, with no channel exit dialog in between.
        platform.pressback(new String[]{"pressback"});
        await("KYPlatform.callback(155");
        assertEquals("155", codes());
    }

    @Test
    @Config(shadows = ShadowProcessEnd.class)
    public void exitGives156BeforeTheProcessEnds() throws Exception {
        start();
        try {
            // exit must send 156 and log the channel's exit before it calls finish, which
            // ShadowProcessEnd turns into the exception caught below.
            platform.exit(new String[]{"exit"});
            fail("exit went on past finish");
        } catch (IllegalStateException e) {
            assertEquals("process ends", e.getMessage());
        }
        assertEquals("156", codes());
        assertTrue(logged("youhaijuhe", "exit successed"));
    }

    @Test
    public void showRreventGivesTheVerifiedInfoOnceLoggedIn() throws Exception {
        start();
        UserAdapter.getInstance().logoutSuccessed(); // no user from an earlier test
        ShadowLog.clear();
        assertEquals("", platform.showRrevent(new String[]{"showRrevent"}));
        shadowOf(Looper.getMainLooper()).idle();
        // Before login, the call is logged as the channel's function type 105 and no json line
        // appears.
        assertTrue(logged("youhaijuhe", "callFunctionWithParamsCallBack&&&&&&&&&&&&&&&&you use funcType===105"));
        assertEquals(0, count("json", ""));
        UserAdapter.getInstance().loginSuccessed(main, "10001", "test001", "token=t");
        await("KYPlatform.callback(143");
        platform.showRrevent(new String[]{"showRrevent"});
        shadowOf(Looper.getMainLooper()).idle();
        // After login the verified info is logged with age -1 and realName false, and no callback
        // is added after the login's 143.
        assertTrue(logged("json", "=========={\"uid\":\"10001\",\"age\":-1,\"realName\":false,\"resumeGame\":true,\"other\":\"\"}"));
        assertEquals("143", codes());
    }

    @Test
    @Config(shadows = ShadowSdkPlatformSetting.class, instrumentedPackages = "com.fenrelia")
    public void settingNamingSdkPlatformRunsItWithBugly() throws Exception {
        // Points the crash reporter at a local address so it sends nothing out during the test.
        CrashReport.setServerUrl("http://127.0.0.1:9/");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.getPlatform() instanceof SdkPlatform);
        // With the setting shadowed, the platform's sdk id is the setting's 99999999, and
        // getFenreliaId gives 0.
        assertEquals(0, main.getPlatform().getFenreliaId());
        assertEquals(99999999, main.getPlatform().getSDKId());
        // The crash reporter is expected to be set up with the placeholder app id; it is closed at
        // the end.
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        CrashReport.closeBugly();
    }

    @Test
    public void loginPayloadEncodesValuesOnly() throws Exception {
        start();
        // A space, a non-ASCII name and a token holding = and & check that only values are
        // URL-encoded, so splitting on & and then on the first = still works.
        UserAdapter.getInstance().loginSuccessed(main, "u 1", "张 三", "token=t&appId=1001");
        await("KYPlatform.callback(143");
        Map<String, String> payload = new HashMap<>();
        for (String pair : callbacks().get(0)[1].split("&")) {
            payload.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        // Form encoding as expected: a space becomes +, non-ASCII text becomes %XX of its UTF-8
        // bytes, and = and & become %3D and %26.
        assertEquals("u+1", payload.get("uid"));
        assertEquals("%E5%BC%A0+%E4%B8%89", payload.get("username"));
        assertEquals("token%3Dt%26appId%3D1001", payload.get("comsdk_token"));
        assertEquals("", payload.get("channelToken"));
        assertEquals("669", payload.get("gcid"));
        assertEquals("669", payload.get("channel_code"));
        assertEquals("1001", payload.get("game_id"));
        assertEquals("66901", payload.get("sdk_id"));
        assertEquals("com.lorralia.qktest", payload.get("package"));
        assertEquals("1", payload.get("url_original"));
        // Exactly 25 distinct keys; a key sent twice would shrink the map.
        assertEquals(25, payload.size());
    }

    @Test
    public void sendDataKeepsRoleSubmitsRoleReportsAndTotalsOnlyNonZero() throws Exception {
        start();
        // By position, as the asserts show: [4] is the role id, [6] the nick and [11] the power;
        // [13] and [14] are zero here.
        String[] role = {"sendData", "createRole", "3", "三区", "r9", "120", "阿三", "15", "2", "天盟", "1700000000", "8800", "", "0", "0"};
        platform.sendData(role);
        assertEquals("r9", platform.roleId);
        assertEquals("阿三", platform.nick);
        assertEquals("8800", platform.power);
        role = role.clone();
        role[1] = "setPlayerInfo";
        // The same role sent as setPlayerInfo is expected to add no second role submission.
        platform.sendData(role);
        role = role.clone();
        // Only this call has non-zero amounts, so it alone logs a recharge total, of 500.
        role[13] = "500";
        role[14] = "300";
        platform.sendData(role);
        // setAccessToken must leave the kept role as it is.
        platform.sendData(new String[]{"sendData", "setAccessToken", "tok"});
        shadowOf(Looper.getMainLooper()).idle();
        // Across the four calls there is exactly one role set on the channel, one role upload and
        // one recharge total.
        assertEquals(1, count("youhaijuhe", "setGameRoleInfo"));
        assertEquals(1, count("BelbeTorSDK", "uploadRoleInfo"));
        assertEquals(1, count("BasePlatform", "###AllChongZhi:"));
        assertTrue(logged("BasePlatform", "###AllChongZhi:500"));
        assertEquals("r9", platform.roleId);
    }
}
