/*
 * Drives the SDK end to end under Robolectric against a local HTTP server. setUp resets that
 * server and the WanSDK singleton, waits for init to answer with code 1, registers an
 * accelerometer and hands the SDK a game activity, in that order. Tests log in over HTTP and copy
 * the result into HttpEngineConduits, find the ball among the shadow window manager's views, and
 * move the main looper's fake clock to reach timed behaviour. Helpers fetch server pages with
 * HttpURLConnection, invoke page-script methods by reflection, and waitFor mixes fake-clock ticks
 * with real sleeps for work done off the main thread.
 */
package com.hn669.sdk.inner.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hn669.sdk.inner.WanSDK;
import com.hn669.sdk.inner.WanSDKCallback;
import com.hn669.sdk.inner.WanSDKConfiguration;
import com.hn669.sdk.inner.core.HttpEngineApi;
import com.hn669.sdk.inner.core.HttpEngineConduits;
import com.hn669.sdk.inner.params.bean.AccountInfo;
import com.hn669.sdk.inner.params.bean.RoleInfo;
import com.hn669.sdk.inner.params.bean.WindowMessage;
import com.hn669.sdk.inner.params.bean.WindowMessageType;
import com.hn669.sdk.inner.ui.activity.ActivityCenterActivity;
import com.hn669.sdk.inner.ui.activity.FloatExtensionBarActivity;
import com.hn669.sdk.inner.ui.view.FloatWindowView;
import com.lorralia.standin.FloatServer;
import com.lorralia.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** The float ball, extension bar, push messages, shake, page script calls and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    /**
     * Every page URL the SDK loads is expected to begin with this base.
     */
    private static final String BASE = "http://127.0.0.1:18669/hn669";

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity game;
    private String userId;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        FloatServer.reset();
        // The SDK instance lives on across tests in the same JVM, so it is torn down before each
        // init.
        WanSDK.getInstance().destroy();
        // A one-element array lets the callback write the code; 0 means no answer yet, an
        // exception gives −1, so waitFor ends on either and the assert then demands 1.
        final int[] result = {0};
        WanSDK.getInstance().init(new WanSDKConfiguration(app, "1001", true), new WanSDKCallback() {
            @Override
            public void onWanSDKResponse(int code, String msg, String data) {
                result[0] = code;
            }

            @Override
            public void onWanSDKException(Exception e) {
                result[0] = -1;
            }
        });
        waitFor(() -> result[0] != 0);
        assertEquals(1, result[0]);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before onCreate hands the activity to the SDK, so a shake
        // listener registered then can find it.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        game = Robolectric.buildActivity(Activity.class).setup().get();
        WanSDK.getInstance().onCreate(game);
    }

    /** A server login of test001, marked in the conduits as the SDK's login does. */
    private void login() throws Exception {
        // Logs in straight over HTTP instead of through the login screen; the user id comes from
        // data.user.id in the reply.
        JsonObject reply = JsonParser.parseString(post("login", "username=test001&password=123456&gameId=1001")).getAsJsonObject();
        userId = reply.getAsJsonObject("data").getAsJsonObject("user").get("id").getAsString();
        HttpEngineConduits conduits = HttpEngineApi.getInstance().getEngineConduits();
        conduits.saveUserAccount(new AccountInfo(userId, "test001", "123456"));
        conduits.saveCurrentLoginUserUID(userId);
        // With the account, current uid and auto-login stored, onResume treats the user as logged
        // in and adds the ball; idle runs what it posts.
        conduits.writeAutoLogin(true);
        WanSDK.getInstance().onResume();
        idle();
    }

    /**
     * Returns null when no ball is attached, which the tests use to assert that it is hidden.
     */
    private FloatWindowView ball() {
        ShadowWindowManagerImpl wm = Shadow.extract(game.getWindowManager());
        for (View view : wm.getViews()) {
            if (view instanceof FloatWindowView) {
                return (FloatWindowView) view;
            }
        }
        return null;
    }

    /** Push polling for role r1 (剑客) on server s7 (七区), as the game starts it once the role is known. */
    private static void startPushForRole() {
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setRoleName("剑客");
        role.setServerId("s7");
        role.setServerName("七区");
        WanSDK.getInstance().startPushWindowMessageTask(role);
    }

    /** The ball's message text. */
    private TextView message(FloatWindowView ball) {
        return ball.findViewById(app.getResources().getIdentifier("customview_float_window_message", "id", app.getPackageName()));
    }

    private FloatExtensionBarActivity openBar(Intent intent) {
        // setup runs the activity through create, start and resume; idle then runs work posted
        // during them, such as the first page load.
        ActivityController<FloatExtensionBarActivity> bar = Robolectric.buildActivity(FloatExtensionBarActivity.class, intent).setup();
        idle();
        return bar.get();
    }

    private static String loadedUrl(Activity activity, String webViewId) {
        WebView web = activity.findViewById(activity.getResources().getIdentifier(webViewId, "id", activity.getPackageName()));
        // Only the last URL handed to the WebView is recorded; nothing is rendered.
        return shadowOf(web).getLastLoadedUrl();
    }

    private static View view(Activity activity, String id) {
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    @Test
    public void ballShowsAfterLoginDocksAndOpensTheBarWhoseTabsLoadServerPages() throws Exception {
        WanSDK.getInstance().onResume();
        // onResume alone does not add the ball while nobody is logged in.
        assertNull("no ball before login", ball());
        login();
        FloatWindowView ball = ball();
        assertNotNull(ball);
        // Nine seconds covers the 5 s docking delay and the 3 s dimming delay that FloatRulesTest
        // measures.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals("docked and dimmed", 0.9f, ball.getAlpha(), 0.001f);
        ball.performClick();
        assertNull("a tap on a docked ball only wakes it", shadowOf(app).getNextStartedActivity());
        // The second tap, on an activated ball, starts the extension bar.
        ball.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FloatExtensionBarActivity.class.getName(), intent.getComponent().getClassName());

        FloatExtensionBarActivity bar = openBar(intent);
        String url = loadedUrl(bar, "activity_extendsionbar_content_webview");
        // The bar opens on the customer-service tab by default, with the user id and
        // jumpType=customer in the URL.
        assertTrue(url, url.startsWith(BASE + "/page/floatMenu?userId=" + userId) && url.endsWith("jumpType=customer"));
        assertTrue(view(bar, "activity_extendsionbar_divider_customservice").isSelected());
        // Fetching the URL from the server proves the page exists and is the matching tab.
        assertTrue(get(url).contains("<title>在线客服</title>"));
        String[][] tabs = {{"me", "个人中心"}, {"strategy", "游戏攻略"}, {"customservice", "在线客服"}, {"gifts", "游戏礼包"}};
        for (String[] tab : tabs) {
            view(bar, "activity_extendsionbar_divider_" + tab[0]).performClick();
            url = loadedUrl(bar, "activity_extendsionbar_content_webview");
            assertTrue(url, url.startsWith(BASE + "/page/"));
            assertTrue(view(bar, "activity_extendsionbar_divider_" + tab[0]).isSelected());
            assertTrue(tab[0], get(url).contains("<title>" + tab[1] + "</title>"));
        }
        bar.onBackPressed();
        // One second of idling lets any delayed finish run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("back closes the bar", bar.isFinishing());

        FloatExtensionBarActivity again = openBar(intent);
        click(again, "关闭");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("the close control closes the bar", again.isFinishing());
    }

    @Test
    public void pushMessagesShowOnTheBallAfterTheirDelaysAndOpenTheirTab() throws Exception {
        login();
        // readNeedPull reflects the server config fetched during login; polling depends on it.
        assertTrue("the server's config asks for polling", HttpEngineApi.getInstance().getEngineConduits().readNeedPull());
        startPushForRole();
        FloatWindowView ball = ball();
        TextView text = message(ball);
        // The resting y is kept to check later that the ball returns to it after a message.
        int y = ((WindowManager.LayoutParams) ball.getLayoutParams()).y;
        // Nothing shows at 59 s; the first message is due at 60 s, and waitFor allows for delivery
        // that involves network work off the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(View.GONE, text.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return text.getVisibility() == View.VISIBLE;
        });
        assertEquals("欢迎回来，剑客！", text.getText().toString());
        // While a message shows, the ball turns off gesture support and moves up the screen.
        assertFalse(ball.isSupportGesture());
        assertTrue("the message shows near the top", ((WindowManager.LayoutParams) ball.getLayoutParams()).y < y);
        // One second later the second message replaces the first, carrying the role's server name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("七区 新服礼包已开放领取", text.getText().toString());
        // Tapping hides the message, puts the ball back at its old y and starts the bar with the
        // message attached.
        ball.performClick();
        assertEquals(View.GONE, text.getVisibility());
        assertEquals("the ball is back in its place", y, ((WindowManager.LayoutParams) ball.getLayoutParams()).y);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The extra key is read exactly as the activity writes it.
        WindowMessage message = intent.getParcelableExtra("float_window_bind_ata");
        assertEquals(WindowMessageType.CARD, message.toMessageType());
        FloatExtensionBarActivity bar = openBar(intent);
        assertTrue(view(bar, "activity_extendsionbar_divider_gifts").isSelected());
        String url = loadedUrl(bar, "activity_extendsionbar_content_webview");
        // A card message opens the gifts tab, and the role's server id s7 is added to the URL.
        assertTrue(url, url.endsWith("jumpType=card&serverId=s7"));
        assertTrue(get(url).contains("游戏礼包（区服 s7）"));
        // Polling again for the same user and role id returns an empty list, so delivered messages
        // are not sent twice.
        assertTrue("each message is sent once", post("pushInfo", "userId=" + userId + "&roleInfo=%7B%22roleId%22%3A%22r1%22%7D").contains("\"windowMessages\":[]"));
    }

    @Test
    public void pushMessagesStillWaitingAtLogoutAreDropped() throws Exception {
        login();
        startPushForRole();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return message(ball()).getVisibility() == View.VISIBLE;
        });
        // the second message is still waiting when the user logs out; the next user does not get it
        WanSDK.getInstance().logout();
        // Six seconds is well past the one-second gap after which the second message appeared in
        // the previous test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        login();
        TextView text = message(ball());
        // Each of the next six seconds is checked, so a late delivery to the new user would fail
        // the test.
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(View.GONE, text.getVisibility());
        }
    }

    @Test
    public void shakingHidesOrShowsTheBallOnlyWhileLoggedIn() throws Exception {
        WanSDK.getInstance().onResume();
        // A shake before login neither adds nor removes anything.
        shake();
        assertNull(ball());
        // Two seconds of idling separates each shake from the next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        login();
        assertNotNull(ball());
        shake();
        assertNull("hidden", ball());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shake();
        assertNotNull("shown again", ball());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (int i = 0; i < 5; i++) {
            // Five readings of 12 on x, with gravity on z, count as walking and must not toggle
            // the ball.
            sensorEvent(12f);
        }
        assertNotNull("a walk is no shake", ball());
    }

    private void shake() {
        // Three readings of 25 on x make one shake; idle runs the show or hide the listener posts.
        for (int i = 0; i < 3; i++) {
            sensorEvent(25f);
        }
        idle();
    }

    private void sensorEvent(float x) {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(new float[]{x, 0f, 9.8f}).setTimestamp(1).build());
    }

    @Test
    public void pageScriptCallsSwitchAccountChangePasswordShareAndMarkTabs() throws Exception {
        login();
        ball().performClick();
        FloatExtensionBarActivity bar = openBar(shadowOf(app).getNextStartedActivity());
        // The bar registers its script bridge under the name h5Game; calls below go to that object
        // as a page would make them.
        Object h5 = shadowOf((WebView) view(bar, "activity_extendsionbar_content_webview")).getJavascriptInterface("h5Game");
        // The user page is fetched so the arguments passed to the bridge are the ones its own
        // script uses.
        String userPage = get(HttpEngineApi.getInstance().getUserHttpRequestUrl());

        // the page marks the other tabs unread; positions outside 1..4 land on the first or last tab
        call(h5, "readCall", argument(userPage, "h5Game.readCall("));
        idle();
        String[] dots = {"me", "strategy", "customservice", "gifts"};
        // After the page's call, every dot but the me tab's shows.
        boolean[] shown = {false, true, true, true};
        for (int i = 0; i < 4; i++) {
            assertEquals(dots[i], shown[i], view(bar, "activity_extendsionbar_divider_" + dots[i] + "_dot").getVisibility() == View.VISIBLE);
        }
        // Position 0 clamps to the first tab and 9 to the last; readStatus true shows a dot, false
        // hides it as INVISIBLE rather than GONE.
        call(h5, "readCall", "[{\"position\":0,\"readStatus\":true},{\"position\":9,\"readStatus\":false}]");
        idle();
        assertEquals(View.VISIBLE, view(bar, "activity_extendsionbar_divider_me_dot").getVisibility());
        assertEquals(View.INVISIBLE, view(bar, "activity_extendsionbar_divider_gifts_dot").getVisibility());

        HttpEngineConduits conduits = HttpEngineApi.getInstance().getEngineConduits();
        call(h5, "changePwdCall", "密码修改成功");
        // A password change clears the stored password and switches off auto-login, so the next
        // start asks for a login.
        assertEquals("", conduits.findUserAccountByUserId(userId).getPassword());
        assertFalse(conduits.readAutoLogin());

        // The page's share call opens ActivityCenterActivity, whose browser starts on page id 0.
        call(h5, "shareCall", argument(userPage, "h5Game.shareCall("));
        Intent center = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityCenterActivity.class.getName(), center.getComponent().getClassName());
        ActivityCenterActivity pages = Robolectric.buildActivity(ActivityCenterActivity.class, center).setup().get();
        // Navigation trace: start at 0; forward gives 1, then 2, then stays at 2 at the end; back
        // gives 1; refresh keeps 1.
        String[] expected = {"0", "1", "2", "2", "1", "1"};
        String[] controls = {null, "前进", "前进", "前进", "后退", "刷新"};
        for (int i = 0; i < expected.length; i++) {
            if (controls[i] != null) {
                click(pages, controls[i]);
            }
            assertEquals(BASE + "/page/activityPage?id=" + expected[i], loadedUrl(pages, "hnssn_activity_center_browser"));
        }
        assertTrue(get(loadedUrl(pages, "hnssn_activity_center_browser")).contains("<title>每日签到领元宝</title>"));
        click(pages, "退出");
        assertTrue(pages.isFinishing());

        // links: other sites open outside the bar (and its bridge); WeChat's, without WeChat, give a hint
        WebView web = (WebView) view(bar, "activity_extendsionbar_content_webview");
        String page = shadowOf(web).getLastLoadedUrl();
        // Returning true keeps the bar's WebView on its page, and the link goes out as a view
        // intent carrying the URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/a"));
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertEquals("https://other.example/a", shadowOf(app).getNextStartedActivity().getDataString());
        // With activity checks on, starting an intent nothing resolves fails, which makes the app
        // show its missing-app hint; the checks are turned off again afterwards.
        shadowOf(app).checkActivities(true);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/business/?t=1");
        TextView hint = ShadowDialog.getLatestDialog().findViewById(app.getResources().getIdentifier("dialog_confirm_message_tv", "id", app.getPackageName()));
        assertEquals("您还没有安装微信，请安装后再试", hint.getText().toString());
        shadowOf(app).checkActivities(false);
        // a page's file chooser offers each kind of file
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, null, null);
        // The chooser wraps a pick intent whose MIME types list images, audio, video and then any
        // file.
        Intent pick = shadowOf(bar).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Arrays.asList("image/*", "audio/*", "video/*", "*/*"), Arrays.asList(pick.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)));

        // switch account: the platform's login observer hears 5 and opens the login screen again
        com.belbetor.sdk.BelbeTorSDK.getInstance().login();
        assertEquals("inner.intent.action.START_LOGIN_ACTIVITY", shadowOf(app).getNextStartedActivity().getAction());
        // Auto-login is set again so the check after the switch call shows that the call clears
        // it.
        conduits.writeAutoLogin(true);
        call(h5, "swichAccountCall", "");
        idle();
        assertTrue(bar.isFinishing());
        assertFalse(conduits.readAutoLogin());
        assertEquals("inner.intent.action.START_LOGIN_ACTIVITY", shadowOf(app).getNextStartedActivity().getAction());
    }

    /** The script argument a page passes to a call: a JSON string literal. */
    private static String argument(String page, String call) {
        // start points just past the call's opening parenthesis; the reader parses the one JSON
        // string literal there and ignores the rest of the page.
        int start = page.indexOf(call) + call.length();
        return new com.google.gson.Gson().fromJson(new com.google.gson.stream.JsonReader(new java.io.StringReader(page.substring(start))), String.class);
    }

    private static void call(Object target, String method, String arg) throws Exception {
        Method m = target.getClass().getMethod(method, String.class);
        // setAccessible lets invoke succeed even when the bridge's class is not public.
        m.setAccessible(true);
        m.invoke(target, arg);
    }

    @Test
    public void exitAppShowsTheAdvertDialogCancelKeepsPlayingConfirmLogsOutAndCloses() throws Exception {
        login();
        WanSDK.getInstance().exitApp(game);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView advert = dialog.findViewById(app.getResources().getIdentifier("dialog_exitapp_content_img", "id", app.getPackageName()));
        // Picasso puts the server's advert in place of the placeholder
        waitFor(() -> advert.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        // Cancel closes the dialog but leaves the game running and the user logged in.
        dialog.findViewById(app.getResources().getIdentifier("dialog_exitapp_cancel_btn", "id", app.getPackageName())).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());
        assertTrue(WanSDK.getInstance().isLoggedIn());

        // With the platform config cleared, the dialog has no advert to load and keeps the bundled
        // placeholder drawable.
        HttpEngineApi.getInstance().getEngineConduits().setPlatformConfigInfo(null);
        WanSDK.getInstance().exitApp(game);
        dialog = ShadowDialog.getLatestDialog();
        ImageView placeholder = dialog.findViewById(advert.getId());
        assertEquals(app.getResources().getIdentifier("wan_dialog_advertisement_image", "drawable", app.getPackageName()),
                shadowOf(placeholder.getDrawable()).getCreatedFromResId());
        dialog.findViewById(app.getResources().getIdentifier("dialog_exitapp_confim_btn", "id", app.getPackageName())).performClick();
        // Within 150 ms, confirm finishes the game, logs out and removes the ball; 100 ms more
        // ends with the process killed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(game.isFinishing());
        assertFalse(HttpEngineApi.getInstance().isLoggedIn());
        assertNull("the float ball is gone", ball());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /** Clicks the view showing the text, as a player taps a labelled control. */
    private static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one match is required, so a missing or repeated label fails with the label as
        // its message.
        assertEquals(text, 1, found.size());
        found.get(0).performClick();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter makes the whole stream one token, so next() returns the full body.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static String post(String name, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + "/" + name).openConnection();
        // Enabling output makes the connection a POST that carries the form-encoded body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 250 rounds of 20 ms, about five seconds of both fake and real time, before the
        // final assert reports a timeout.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            // the clock moves as the real one does while waiting (Picasso batches its results)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }
}
