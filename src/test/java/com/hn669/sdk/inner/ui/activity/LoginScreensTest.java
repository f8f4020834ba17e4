/*
 * Drives the SDK's login screens end to end from MainActivity against StandInServer and
 * AccountServer: account, phone, register, one-key, saved-account auto login, password change,
 * notices, third-party box login, H5 pay and the float menu's account switch. setUp builds
 * MainActivity, waits for its 141 callback and clears the log, so each test sees only its own game
 * callbacks, which callbacks() reads back from the log under the bridge's tag. login() calls the
 * game's showLogin and builds UserLoginActivity from the intent it starts. Helpers find each
 * dialog fragment by tag and each view by resource name, idling the main looper after a step;
 * waitFor also sleeps for server replies.
 */
package com.hn669.sdk.inner.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrelia.MainActivity;
import com.hn669.sdk.inner.WanSDK;
import com.hn669.sdk.inner.core.HttpEngineApi;
import com.hn669.sdk.inner.params.bean.AccountInfo;
import com.hn669.sdk.inner.params.bean.PayChannel;
import com.hn669.sdk.inner.ui.fragment.AccountLoginFragment;
import com.hn669.sdk.inner.ui.fragment.PhoneLoginFragment;
import com.hn669.sdk.inner.ui.view.FloatWindowView;
import com.hn669.sdk.inner.ui.view.ProgressDialog;
import com.hn669.sdk.inner.utils.ResUtils;
import com.hn669.sdk.inner.utils.XmlUtils;
import com.lorralia.standin.AccountServer;
import com.lorralia.standin.StandInServer;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Login screens, part 1: each job from the game's showLogin after the program's start
 * (MainActivity) against the stand-in server, read at the game's callbacks (143 login, 144 failed,
 * 145 cancel).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    /**
     * Kept so a test can pause and resume the game screen around a login.
     */
    ActivityController<MainActivity> mainController;
    MainActivity main;
    UserLoginActivity activity;
    /**
     * Rebuilt by each login() call; tests that pause or stop the login screen use it.
     */
    ActivityController<UserLoginActivity> loginController;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        AccountServer.reset();
        // a test class before this one may have left the SDK initialised on its own application
        WanSDK.getInstance().destroy();
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        // Waiting keeps showLogin from running before the 141 callback; clearing the log empties
        // callbacks() for the test.
        waitFor(() -> callbacks().contains("141"));
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        WanSDK.getInstance().destroy();
    }

    /** The game's showLogin, then the activity WanSDK.login's intent names, started as the system would. */
    UserLoginActivity login() {
        main.getPlatform().showLogin(new String[]{"showLogin"});
        idle();
        Intent intent;
        // Skips other started intents until the login action; running out gives null, which the
        // assertion reports.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && !"inner.intent.action.START_LOGIN_ACTIVITY".equals(intent.getAction()));
        assertNotNull(intent);
        loginController = Robolectric.buildActivity(UserLoginActivity.class, intent).setup();
        activity = loginController.get();
        idle();
        return activity;
    }

    /** The game's callbacks so far: code, or code|data for 143. */
    static List<String> callbacks() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            // Strips the call prefix and the last character; for KYPlatform.callback(143,"a=1")
            // the code is 143, and the data drops the comma, the character after it and the final
            // character, giving 143|a=1.
            String args = item.msg.substring("KYPlatform.callback(".length(), item.msg.length() - 1);
            String code = args.substring(0, args.indexOf(','));
            out.add("143".equals(code) ? code + "|" + args.substring(args.indexOf(',') + 2, args.length() - 1) : code);
        }
        return out;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Up to 400 rounds of idle plus 25 ms, about 10 s, then one more idle; the failure message
     * lists the callbacks the game got.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        idle();
        assertTrue("timed out; game got " + callbacks(), done.getAsBoolean());
    }

    DialogFragment dialog(String tag) {
        // Null when no dialog with that tag is attached, which the tests use to tell which screen
        // is up.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    <T extends View> T view(String tag, String id) {
        DialogFragment f = dialog(tag);
        assertNotNull("no dialog " + tag, f);
        // Ids are looked up by resource name at run time, so a renamed layout id shows up as this
        // assertion naming it.
        T v = f.getDialog().findViewById(ResUtils.getViewIdentifier(activity, id));
        assertNotNull(id, v);
        return v;
    }

    /** A view of the login dialog's phone (0) or account (1) page. */
    <T extends View> T page(int type, String id) {
        T v = pageFragment(type).getView().findViewById(ResUtils.getViewIdentifier(activity, id));
        assertNotNull(id, v);
        return v;
    }

    Fragment pageFragment(int type) {
        // Pages are told apart by fragment class; if neither is attached an AssertionError names
        // the type.
        for (Fragment f : dialog("login").getChildFragmentManager().getFragments()) {
            if (type == 0 ? f instanceof PhoneLoginFragment : f instanceof AccountLoginFragment) {
                return f;
            }
        }
        throw new AssertionError("no page " + type);
    }

    void click(String tag, String id) {
        view(tag, id).performClick();
        idle();
    }

    String text(String tag, String id) {
        return ((TextView) view(tag, id)).getText().toString();
    }

    void type(String tag, String id, String text) {
        ((TextView) view(tag, id)).setText(text);
    }

    static String lastDialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown or the latest one lacks the confirm-message view,
        // such as a progress dialog.
        TextView tv = d == null ? null : d.findViewById(ResUtils.getViewIdentifier(d.getContext(), "dialog_confirm_message_tv"));
        return tv == null ? null : tv.getText().toString();
    }

    /** From the first-login guest dialog to the account page of the login dialog. */
    void toAccountLogin() {
        // After the click the guest dialog must be gone, leaving the login dialog.
        click("guest", "activity_guest_register_account_login");
        assertNull(dialog("guest"));
    }

    void submitLogin(String name, String password) {
        ((CheckBox) page(1, "activity_register_user_protocol_cbox")).setChecked(true);
        ((TextView) page(1, "activity_login_account_et")).setText(name);
        ((TextView) page(1, "activity_login_password_et")).setText(password);
        page(1, "activity_login_submit_btn").performClick();
        idle();
    }

    /** Waits for the game's 143 and gives its username; the login activity has closed. */
    String loggedInUser() throws Exception {
        // The last callback must be 143 carrying an encoded token ("%3D" is an encoded "="); the
        // log is cleared for the next step, and the username query parameter is cut out and
        // URL-decoded.
        waitFor(() -> callbacks().toString().contains("143|"));
        String payload = callbacks().get(callbacks().size() - 1);
        assertTrue(payload, payload.startsWith("143|") && payload.contains("comsdk_token=token%3D"));
        assertTrue(activity.isFinishing());
        ShadowLog.clear();
        return URLDecoder.decode(payload.replaceAll(".*&username=([^&]*).*", "$1"), "UTF-8");
    }

    void loginAs(String name, String password) throws Exception {
        login();
        // The guest dialog only stands in the way when no account is saved; later logins open
        // elsewhere.
        if (dialog("guest") != null) {
            toAccountLogin();
        }
        submitLogin(name, password);
    }

    static List<String> saved() {
        List<String> names = new ArrayList<>();
        // In stored order, newest first.
        for (AccountInfo info : HttpEngineApi.getInstance().getEngineConduits().readAllUserAccountInfo()) {
            names.add(info.getUsername());
        }
        return names;
    }

    @Test
    public void accountLoginShowsHintsAndServerMessageThenLogsIn() throws Exception {
        login();
        toAccountLogin();
        // These three checks show their message at once, without a server call; the wrong password
        // below needs the server's reply.
        submitLogin("", "123456");
        assertEquals("请输入账号", lastDialogMessage());
        submitLogin("test001", "");
        assertEquals("请输入密码", lastDialogMessage());
        submitLogin("test 001", "123456");
        assertEquals("账号和密码不能包含空格", lastDialogMessage());
        submitLogin("test001", "wrong1");
        waitFor(() -> "密码错误".equals(lastDialogMessage()));
        assertNotNull(dialog("login"));
        // the channel reports the failed request: the game hears 144 while the dialog stays
        assertEquals("[144]", callbacks().toString());
        submitLogin("test001", "123456");
        assertEquals("test001", loggedInUser());
        // A successful login saves the account on the device.
        assertEquals("[test001]", saved().toString());
    }

    @Test
    public void closingLoginDialogCancels() throws Exception {
        login();
        toAccountLogin();
        // Closing the dialog without a login still ends in a game callback, and the activity
        // finishes.
        click("login", "activity_login_finish_btn");
        waitFor(() -> !callbacks().isEmpty());
        // the channel answers cancel (2); SdkAdapter hands every code but success to loginFailed
        assertEquals("[144]", callbacks().toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registerLogsInAndTakenNameShowsServerMessage() throws Exception {
        login();
        toAccountLogin();
        page(1, "activity_login_register_btn").performClick();
        idle();
        ((CheckBox) view("register", "activity_register_user_protocol_cbox")).setChecked(true);
        type("register", "activity_register_user_account", "test002");
        type("register", "activity_register_user_password", "abcdef");
        // test002 already exists at the server, so the register dialog stays and shows the
        // server's message.
        click("register", "activity_register_sumbit_btn");
        waitFor(() -> "该账号已被注册".equals(lastDialogMessage()));
        assertNotNull(dialog("register"));
        type("register", "activity_register_user_account", "newbie01");
        click("register", "activity_register_sumbit_btn");
        assertEquals("newbie01", loggedInUser());
        assertEquals("[newbie01]", saved().toString());
    }

    @Test
    public void oneKeyRegisterShowsServerAccountAndLogsInWhenClosed() throws Exception {
        login();
        // The server makes the account and the "account" dialog shows its name and password; the
        // game hears nothing until enter game is clicked.
        click("guest", "activity_guest_register_sumbit_btn");
        waitFor(() -> dialog("account") != null);
        String name = text("account", "activity_quick_register_account_content");
        String password = text("account", "activity_quick_register_password_content");
        assertTrue(callbacks().isEmpty());
        click("account", "activity_quick_register_enter_game");
        assertEquals(name, loggedInUser());
        AccountInfo saved = HttpEngineApi.getInstance().getEngineConduits().findUserAccountByUsername(name);
        // The shown password is the one saved for that name.
        assertEquals(password, saved.getPassword());
    }

    @Test
    public void guestRegisterLeadsToRegisterAndBackToLogin() throws Exception {
        login();
        // On a first login the guest dialog opens instead of the login dialog.
        assertNull(dialog("login"));
        click("guest", "activity_guest_register_account_register");
        assertNull(dialog("guest"));
        click("register", "activity_register_return");
        assertNull(dialog("register"));
        assertEquals("账号登录", text("login", "activity_login_title_text"));
        // the switch moves the pager to the phone page and is the type saved at the next login
        click("login", "activity_login_switch_text");
        assertEquals("手机号登录", text("login", "activity_login_title_text"));
        assertEquals(0, ((ViewPager) view("login", "activity_login_type_viewpager")).getCurrentItem());
    }

    @Test
    public void savedAccountAutoLoginsAndDropdownRemovesForGood() throws Exception {
        loginAs("test001", "123456");
        loggedInUser();
        login();
        // With a saved account the auto_login dialog opens; switch account leads to the account
        // page.
        click("auto_login", "fragment_auto_login_switch_account");
        submitLogin("test002", "123456");
        loggedInUser();
        // Both logins are saved, newest first.
        assertEquals("[test002, test001]", saved().toString());

        login();
        assertEquals("test002，正在登录…", text("auto_login", "fragment_auto_login_account_text"));
        // Four seconds of looper time let the auto login's delay pass and its request go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("test002", loggedInUser());

        login();
        click("auto_login", "fragment_auto_login_switch_account");
        assertEquals("test002", ((TextView) page(1, "activity_login_account_et")).getText().toString());
        page(1, "activity_login_spinner_imgbtn").performClick();
        idle();
        Field popupField = AccountLoginFragment.class.getDeclaredField("mPopupWindow");
        popupField.setAccessible(true);
        // The popup is private, read through reflection; it lists saved accounts other than the
        // one in the field, so test002 there leaves only test001.
        ListView list = ((ListPopupWindow) popupField.get(pageFragment(1))).getListView();
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("test001", ((TextView) row.findViewById(ResUtils.getViewIdentifier(activity, "login_dorpdown_item_title"))).getText().toString());
        // Deleting from the dropdown removes the account from storage, and with nothing left the
        // spinner button is disabled.
        row.findViewById(ResUtils.getViewIdentifier(activity, "login_dorpdown_item_delete")).performClick();
        assertEquals("[test002]", saved().toString());
        assertTrue(!page(1, "activity_login_spinner_imgbtn").isEnabled());
    }

    @Test
    public void failedAutoLoginFallsBackToAccountLoginWithoutResult() throws Exception {
        loginAs("test001", "123456");
        loggedInUser();
        AccountInfo info = HttpEngineApi.getInstance().getEngineConduits().findUserAccountByUsername("test001");
        // A wrong stored key makes the auto login fail at the server.
        info.setEncryptPassword("stale");
        HttpEngineApi.getInstance().getEngineConduits().saveUserAccount(info);
        login();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor(() -> dialog("login") != null);
        assertNull(dialog("auto_login"));
        // The fallback is the login dialog on the account page (1), and the game gets no callback.
        assertEquals(1, ((ViewPager) view("login", "activity_login_type_viewpager")).getCurrentItem());
        assertTrue(callbacks().isEmpty());
    }

    @Test
    public void changePasswordWithVerifyCodeThenLoginWithNewPassword() throws Exception {
        // test003's phone at AccountServer is 13900139000, where the verify code below is sent;
        // lastCode reads the code the server issued.
        loginAs("test003", "123456");
        loggedInUser();
        login();
        click("auto_login", "fragment_auto_login_switch_account");
        page(1, "activity_login_forget_password_btn").performClick();
        idle();
        assertEquals("test003", text("password", "activity_forgetpassword_account_et"));
        click("password", "activity_forgetpassword_send_verifycode_btn");
        waitFor(() -> AccountServer.lastCode("13900139000") != null);
        type("password", "activity_forgetpassword_verifycode_et", AccountServer.lastCode("13900139000"));
        type("password", "activity_forgetpassword_password_et", "654321");
        click("password", "activity_forgetpassword_submit_btn");
        waitFor(() -> dialog("password") == null);
        assertEquals("密码修改成功，请用新密码登录", ShadowToast.getTextOfLatestToast());
        // The new password is filled in on the account page after the change.
        assertEquals("654321", ((TextView) page(1, "activity_login_password_et")).getText().toString());
        // closed and opened again: the saved account's old key is gone, so no auto login tries it
        click("login", "activity_login_finish_btn");
        waitFor(() -> !callbacks().isEmpty());
        login();
        assertNull(dialog("auto_login"));
        submitLogin("test003", "654321");
        assertEquals("test003", loggedInUser());
    }

    @Test
    public void progressStillShownWhenTheScreenStopsIsGoneOnReturn() throws Exception {
        login();
        toAccountLogin();
        // While this block holds the lock the reply stays pending, so the progress dialog is
        // showing when the screen is paused and stopped.
        synchronized (AccountServer.class) { // the server is slow to answer
            submitLogin("test001", "wrong1");
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            loginController.pause().stop();
        }
        // The failed login's 144 arrives while the screen is stopped; after resume no progress
        // dialog may still be showing.
        waitFor(() -> callbacks().contains("144"));
        loginController.start().resume();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertTrue(!(d instanceof ProgressDialog) || !d.isShowing());
        }
    }

    @Test
    public void keyboardDoneNeedsTheAgreementLikeTheButton() throws Exception {
        login();
        toAccountLogin();
        ((TextView) page(1, "activity_login_account_et")).setText("test001");
        TextView password = page(1, "activity_login_password_et");
        password.setText("123456");
        // 6 is EditorInfo.IME_ACTION_DONE; the keyboard action must ask for the agreement just as
        // the button does.
        password.onEditorAction(6);
        assertEquals("请先阅读并同意协议", ShadowToast.getTextOfLatestToast());
        click("login", "activity_login_switch_text");
        ((TextView) page(0, "activity_login_cellphone_number_et")).setText("13800138000");
        TextView code = page(0, "activity_login_cellphone_verify_code_et");
        code.setText("1234");
        // Cleared so the next check cannot pass on the toast from the account page.
        ShadowToast.reset();
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("请先阅读并同意协议", ShadowToast.getTextOfLatestToast());
        // Time for any request sent anyway to answer: no callback and no account list must appear.
        Thread.sleep(300);
        idle();
        assertTrue(callbacks().isEmpty());
        assertNull(dialog("account_list"));
    }

    @Test
    public void gameNoticeThenNoticeTipShowBeforeLoginResult() throws Exception {
        Map<String, Object> notice = new HashMap<>();
        notice.put("title", "开服活动");
        notice.put("content", "<p>欢迎</p>");
        notice.put("kfbtSwitch", 1);
        notice.put("jumpToTab", "service");
        // Set before login so the server's reply carries a game notice and a notice tip; the 143
        // comes only after both are dismissed.
        AccountServer.policy.gameNotices.add(notice);
        AccountServer.policy.noticeTitle = "维护公告";
        AccountServer.policy.noticeContent = "今晚维护";
        loginAs("test001", "123456");
        waitFor(() -> dialog("game_notice") != null);
        assertEquals("开服活动", text("game_notice", "gamenotice_title"));
        assertTrue(callbacks().isEmpty());
        click("game_notice", "gamenotice_close");
        // Title and content are joined with a blank line.
        assertEquals("维护公告\n\n今晚维护", text("notice", "activity_tip_message_tv"));
        assertTrue(callbacks().isEmpty());
        click("notice", "activity_tip_confirm_btn");
        assertEquals("test001", loggedInUser());
    }

    @Test
    public void phoneLoginWithSeveralAccountsPicksOneFromTheList() throws Exception {
        login();
        toAccountLogin();
        click("login", "activity_login_switch_text");
        ((TextView) page(0, "activity_login_cellphone_number_et")).setText("13800138000");
        // 13800138000 holds two accounts at AccountServer, so the phone login ends in the
        // account_list dialog rather than a direct login.
        page(0, "activity_login_cellphone_send_verify_btn").performClick();
        waitFor(() -> AccountServer.lastCode("13800138000") != null);
        ((TextView) page(0, "activity_login_cellphone_verify_code_et")).setText(AccountServer.lastCode("13800138000"));
        ((CheckBox) page(0, "activity_register_user_protocol_cbox")).setChecked(true);
        page(0, "activity_login_cellphone_submit_btn").performClick();
        waitFor(() -> dialog("account_list") != null);
        // back to the login dialog on the page it was left on, then through the list again
        click("account_list", "activity_account_return_login");
        assertNull(dialog("account_list"));
        assertEquals("手机号登录", text("login", "activity_login_title_text"));
        // Back on the phone page with the number kept; the same server code is entered again.
        assertEquals("13800138000", ((TextView) page(0, "activity_login_cellphone_number_et")).getText().toString());
        ((TextView) page(0, "activity_login_cellphone_verify_code_et")).setText(AccountServer.lastCode("13800138000"));
        ((CheckBox) page(0, "activity_register_user_protocol_cbox")).setChecked(true);
        page(0, "activity_login_cellphone_submit_btn").performClick();
        waitFor(() -> dialog("account_list") != null);
        assertEquals("13800138000", text("account_list", "activity_account_user_cellphone"));
        ListView list = view("account_list", "activity_account_user_account_lv");
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second account, test002, which the login button then signs in.
        list.performItemClick(null, 1, 1);
        click("account_list", "activity_account_login_btn");
        assertEquals("test002", loggedInUser());
    }

    @Test
    public void thirdLoginAsksUuidAndHandsOverToTheGameBox() throws Exception {
        Field f = XmlUtils.class.getDeclaredField("values");
        f.setAccessible(true);
        // The static values map is changed through reflection to turn third-party login on; the
        // finally block turns it off again, since the map outlives this test.
        @SuppressWarnings("unchecked") Map<String, String> values = (Map<String, String>) f.get(null);
        values.put("showThirdLogin", "true");
        try {
            login();
            // Without the box package installed a toast is the only result.
            waitFor(() -> "您还未安装游戏盒子".equals(ShadowToast.getTextOfLatestToast()));
            PackageInfo box = new PackageInfo();
            box.packageName = "com.gamebox.hnssn";
            shadowOf(activity.getPackageManager()).installPackage(box);
            login();
            // With the package installed, login starts the box's login action and passes a uuid
            // extra.
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent open = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.gamebox.hnssn.login", open.getAction());
            assertNotNull(open.getStringExtra("uuid"));
            // the reply from any app is not taken; the box's own (holding its permission) is
            Intent reply = new Intent("com.lysy.broad").putExtra("status", 1).putExtra("code", "10001");
            // Sent without the box's permission, this reply must not open the account list.
            activity.sendBroadcast(reply);
            idle();
            Thread.sleep(300);
            idle();
            assertNull(dialog("account_list"));
            activity.sendBroadcast(reply, "com.gamebox.hnssn.permission.LOGIN");
            waitFor(() -> dialog("account_list") != null);
            click("account_list", "activity_account_login_btn");
            assertEquals("test001", loggedInUser());
        } finally {
            values.put("showThirdLogin", "false");
        }
    }

    /** Issue 8 end to end: the game's showPayPage, H5 pay, the platform SDK's polls of the unpaid order. */
    @Test
    public void gamePayThroughH5EndsInFailureWhenTheOrderStaysUnpaid() throws Exception {
        loginAs("test001", "123456");
        loggedInUser();
        // The game's showPayPage with its positional fields, including the amount "6" and the
        // order id cp42 that the failure message below names.
        main.getPlatform().showPayPage(new String[]{"showPayPage", "s1", "r1", "", "剑客", "", "", "6", "60钻石",
                "1", "cp42", "", "", "", "", "gem60", "60颗钻石", "ext"});
        Intent[] started = new Intent[1];
        String pay = "inner.intent.action.START_PAY_ACTIVITY";
        // Either the pay intent is already held, or the next started intent is taken; other
        // intents are passed over until the pay action shows up.
        waitFor(() -> started[0] != null && pay.equals(started[0].getAction())
                || (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null && pay.equals(started[0].getAction()));
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, started[0]).setup().get();
        ListView channels = payment.findViewById(ResUtils.getViewIdentifier(payment, "hnssn_activity_payment_type_lv"));
        waitFor(() -> channels.getAdapter() != null);
        assertEquals("云闪付", ((PayChannel) channels.getAdapter().getItem(0)).getTitle());
        // Drains earlier startActivityForResult intents so the peek after submit sees only the H5
        // page's.
        while (shadowOf(payment).getNextStartedActivityForResult() != null) {
        }
        payment.findViewById(ResUtils.getViewIdentifier(payment, "hnssn_activity_payment_submit")).performClick();
        waitFor(() -> shadowOf(payment).peekNextStartedActivityForResult() != null);
        Intent h5 = shadowOf(payment).getNextStartedActivityForResult().intent;
        WXH5PayActivity page = Robolectric.buildActivity(WXH5PayActivity.class, h5).setup().get();
        WebView web = page.findViewById(ResUtils.getViewIdentifier(page, "activity_weixin_h5pay_webview"));
        String html;
        // Fetches the HTML the WebView was pointed at; the \A delimiter reads the whole stream as
        // one token.
        try (Scanner in = new Scanner(new URL(shadowOf(web).getLastLoadedUrl()).openStream(), "UTF-8")) {
            html = in.useDelimiter("\\A").next();
        }
        // Takes the href of the element with id="pay", which must be a success URL the page's
        // WebViewClient takes over.
        String finish = html.replaceAll("(?s).*id=\"pay\" href=\"([^\"]+)\".*", "$1");
        assertTrue(finish, finish.contains("tag=success"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, finish));
        // The H5 page's result code is fed back to the payment activity, which then starts
        // querying the order.
        shadowOf(payment).receiveResult(h5, shadowOf(page).getResultCode(), null);
        // the platform SDK polls the order five times, 3.5 s apart on the main looper's clock
        waitFor(() -> {
            // Each round moves the looper clock 500 ms, so the spaced polls run in looper time,
            // not real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return ShadowLog.getLogsForTag("BasePlatform").toString().contains("支付");
        });
        List<ShadowLog.LogItem> polls = ShadowLog.getLogsForTag("QueryOrderStatusResponseHandler");
        assertEquals(5, polls.size());
        // The fifth and last poll still shows status 0, and the platform logs a failure naming
        // cp42 while the game gets no callback.
        assertTrue(polls.get(4).msg, polls.get(4).msg.contains("\"status\":0"));
        List<ShadowLog.LogItem> outcome = ShadowLog.getLogsForTag("BasePlatform");
        String failure = outcome.get(outcome.size() - 1).msg;
        assertTrue(failure, failure.startsWith("支付失败:pay failed,cpOrderID:cp42,message:code : ")
                && failure.contains("msg : order not paid: "));
        assertEquals("[]", callbacks().toString());
    }

    /** Issues 9 and 12 end to end: the extension bar page's switch-account call, a wrong password, then another account. */
    @Test
    public void floatMenuSwitchAccountGivesLogoutThenLoginOfTheNewUser() throws Exception {
        // The game screen is paused during login and resumed after, and the float ball must be
        // showing then.
        mainController.pause();
        loginAs("test001", "123456");
        loggedInUser();
        mainController.resume();
        View ball = null;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews()) {
            // Keeps the last FloatWindowView among the views added to the game's window manager.
            ball = v instanceof FloatWindowView ? v : ball;
        }
        assertNotNull("the float ball shows after login", ball);
        ball.performClick();
        Intent barIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FloatExtensionBarActivity.class.getName(), barIntent.getComponent().getClassName());
        FloatExtensionBarActivity bar = Robolectric.buildActivity(FloatExtensionBarActivity.class, barIntent).setup().get();
        Object h5 = shadowOf((WebView) bar.findViewById(ResUtils.getViewIdentifier(bar, "activity_extendsionbar_content_webview")))
                .getJavascriptInterface("h5Game");
        // The interface object's class is not known at compile time here, so the switch call is
        // made by reflection.
        h5.getClass().getMethod("swichAccountCall", String.class).invoke(h5, "");
        idle();
        assertTrue(bar.isFinishing());
        // the old account is logged out of the channel SDK and on the server
        assertTrue(!WanSDK.getInstance().isLoggedIn());
        // User id 10001 must be logged out at the server too.
        waitFor(() -> !AccountServer.isLoggedIn("10001"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent intent = null;
        // Drains every started intent; each must have no component, so no explicit activity such
        // as the extension bar was started, and the last login-action intent is kept.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertTrue("no extension bar over the login screen", i.getComponent() == null);
            intent = "inner.intent.action.START_LOGIN_ACTIVITY".equals(i.getAction()) ? i : intent;
        }
        assertNotNull("the switch opens the login screen", intent);
        activity = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
        idle();
        if (dialog("auto_login") != null) {
            click("auto_login", "fragment_auto_login_switch_account");
        }
        submitLogin("test002", "wrong");
        waitFor(() -> callbacks().contains("144"));
        assertTrue("the login screen stays", !activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After a failed login nothing new is started, even after two more seconds.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        submitLogin("test002", "123456");
        waitFor(() -> callbacks().toString().contains("143|"));
        // Three callbacks since the first login: the failed 144, then 149, then the 143 for
        // test002.
        assertEquals(3, callbacks().size());
        assertEquals("149", callbacks().get(1));
        assertEquals("test002", callbacks().get(2).replaceAll(".*&username=([^&]*).*", "$1"));
    }

    /** Issue 12: the channel accepts test002 but the platform's verification fails; the old token is gone. */
    @Test
    public void failedVerificationLeavesNoTokenForPay() throws Exception {
        loginAs("test001", "123456");
        loggedInUser();
        login();
        click("auto_login", "fragment_auto_login_switch_account");
        submitLogin("test002", "123456");
        // the channel's reply has arrived and waits on the main looper; the servers go before it runs
        for (int i = 0; i < 400 && !ShadowLog.getLogsForTag("HttpEngineTask").toString().contains("ticket"); i++) {
            Thread.sleep(25);
        }
        StandInServer.stop();
        try {
            waitFor(() -> callbacks().contains("144"));
            // With verification failed, a pay request must find no logged-in user instead of using
            // the previous token.
            main.getPlatform().showPayPage(new String[]{"showPayPage", "s1", "r1", "", "剑客", "", "", "6", "60钻石",
                    "1", "cp42", "", "", "", "", "gem60", "60颗钻石", "ext"});
            idle();
        } finally {
            // Restarted here as well as in setUp so a failure cannot leave the server down for the
            // rest of this test.
            StandInServer.start();
        }
        assertEquals("[144]", callbacks().toString());
        assertTrue(ShadowLog.getLogsForTag("BasePlatform").toString().contains("The user not logined."));
    }
}
