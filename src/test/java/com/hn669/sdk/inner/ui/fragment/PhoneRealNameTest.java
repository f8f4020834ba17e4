/*
 * Drives the SDK's login flows end to end under Robolectric, against the local StandInServer whose
 * AccountServer policy each test sets. Each test starts from WanSDK.init. Then WanSDK.login or pay
 * starts UserLoginActivity by intent, and the test launches it by hand. The test clicks through
 * dialogs found by fragment tag and views found by resource name. Network replies come back on
 * other threads, so waitFor keeps idling the main looper until a condition holds. Outcomes are
 * read from the shared results list the callback fills, and from the server's certification
 * records.
 */
package com.hn669.sdk.inner.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.hn669.sdk.inner.WanSDK;
import com.hn669.sdk.inner.WanSDKCallback;
import com.hn669.sdk.inner.WanSDKConfiguration;
import com.google.gson.Gson;
import com.hn669.sdk.inner.params.bean.Goods;
import com.hn669.sdk.inner.params.bean.PopupConfig;
import com.hn669.sdk.inner.ui.content.TimeTaskService;
import com.hn669.sdk.inner.ui.activity.UserLoginActivity;
import com.hn669.sdk.inner.utils.ResUtils;
import com.lorralia.standin.AccountServer;
import com.lorralia.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Login screens, part 2: phone login, bind phone and real name, pay before real name, from
 * WanSDK.init / WanSDK.login against the stand-in; results read at the WanSDKCallback.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneRealNameTest {

    /**
     * Every callback from init, login and pay is added here in order, as code|msg|data or
     * E|exception. The list is static, so setUp clears it before each test.
     */
    static final List<String> results = new ArrayList<>();
    static final WanSDKCallback CALLBACK = new WanSDKCallback() {
        @Override
        public void onWanSDKResponse(int code, String msg, String data) {
            results.add(code + "|" + msg + "|" + data);
        }

        @Override
        public void onWanSDKException(Exception e) {
            results.add("E|" + e);
        }
    };

    Application app;
    UserLoginActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server is started and its account state reset, so every test sees the same users,
        // UIDs 10002 and 10003 among them.
        StandInServer.start();
        AccountServer.reset();
        results.clear();
        app = RuntimeEnvironment.getApplication();
        // each test has its own application: drop the one an earlier test's init kept
        WanSDK.getInstance().destroy();
        WanSDK.getInstance().init(new WanSDKConfiguration(app, "1001", true), CALLBACK);
        // Init answers through the callback. That answer is waited for and then dropped, so each
        // test reads only its own results.
        waitFor(() -> !results.isEmpty());
        results.clear();
    }

    UserLoginActivity start(Intent intent) {
        // setup() takes the activity through create, start and resume, and idle then runs what
        // those steps posted.
        activity = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** WanSDK.login and the activity its intent names; on to the login dialog. */
    void openLoginDialog() {
        // login starts the login activity rather than showing anything itself, so the started
        // intent is taken and launched here.
        WanSDK.getInstance().login(CALLBACK);
        start(shadowOf(app).getNextStartedActivity());
        // A guest dialog may come first. Its account-login link leads on to the login dialog the
        // tests need.
        if (dialog("guest") != null) {
            click(dialog("guest").getDialog().findViewById(id("activity_guest_register_account_login")));
        }
        assertNotNull(dialog("login"));
    }

    /** The page of the login dialog of the given class, with its protocol box ticked. */
    View page(Class<? extends Fragment> type) {
        // Looks through the login dialog's child fragments for the first one of the given type.
        // Finding none fails the test.
        for (Fragment f : dialog("login").getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                ((CheckBox) f.getView().findViewById(id("activity_register_user_protocol_cbox"))).setChecked(true);
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type);
    }

    /** Phone login up to the accounts request: a code is asked for and typed in. */
    View phoneLogin(String phone) throws Exception {
        openLoginDialog();
        View page = page(PhoneLoginFragment.class);
        text(page, "activity_login_cellphone_number_et", phone);
        click(page.findViewById(id("activity_login_cellphone_send_verify_btn")));
        // The code exists only once the send request has been handled, so it is polled for rather
        // than read at once.
        waitFor(() -> AccountServer.lastCode(phone) != null);
        text(page, "activity_login_cellphone_verify_code_et", AccountServer.lastCode(phone));
        click(page.findViewById(id("activity_login_cellphone_submit_btn")));
        return page;
    }

    /**
     * Logs in by phone with 13900139000 and expects code 1. That number has the single account
     * 10003, so later steps run as that user.
     */
    void loginTest003() throws Exception {
        phoneLogin("13900139000");
        waitFor(() -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).startsWith("1|"));
        results.clear();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of idling plus a 25 ms sleep give replies from other threads about five
        // seconds to reach and run on the main looper. A final idle and check fail with "timed
        // out" if the condition never holds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    int id(String name) {
        return ResUtils.getViewIdentifier(app, name);
    }

    DialogFragment dialog(String tag) {
        // Dialogs are looked up by tag in the activity's fragment manager; null means no fragment
        // with that tag is added.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    View inDialog(String tag, String name) {
        View v = dialog(tag).getDialog().findViewById(id(name));
        assertNotNull(name, v);
        return v;
    }

    static void click(View v) {
        v.performClick();
        idle();
    }

    void text(View root, String name, String text) {
        ((TextView) root.findViewById(id(name))).setText(text);
    }

    String string(String name) {
        return app.getString(ResUtils.getStringIdentifier(app, name));
    }

    static String lastDialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown or the latest one has no confirm-message
        // view.
        TextView tv = d == null ? null : d.findViewById(ResUtils.getViewIdentifier(d.getContext(), "dialog_confirm_message_tv"));
        return tv == null ? null : tv.getText().toString();
    }

    /** Fills the real-name page of the bind dialog and submits it. */
    void realName(String name, String idCard) {
        // The name field is found in the realname dialog and its root view is used, so the other
        // fields and the submit button are searched in the same window.
        View page = dialog("realname").getDialog().findViewById(id("activity_bind_identification_name")).getRootView();
        text(page, "activity_bind_identification_name", name);
        text(page, "activity_bind_identification_card", idCard);
        click(page.findViewById(id("activity_bindphone_submit_btn")));
    }

    @Test
    public void phoneLoginWithOneAccount() throws Exception {
        openLoginDialog();
        View page = page(PhoneLoginFragment.class);
        Button send = page.findViewById(id("activity_login_cellphone_send_verify_btn"));
        text(page, "activity_login_cellphone_number_et", "13900139000");
        click(send);
        // the countdown runs while the code is on its way
        waitFor(() -> !send.isClickable());
        assertEquals(app.getString(ResUtils.getStringIdentifier(app, "hnssn_hint_surplus"), 60L), send.getText().toString());
        waitFor(() -> AccountServer.lastCode("13900139000") != null);
        text(page, "activity_login_cellphone_verify_code_et", AccountServer.lastCode("13900139000"));
        click(page.findViewById(id("activity_login_cellphone_submit_btn")));
        waitFor(() -> !results.isEmpty());
        // Success is code 1 with the login-success message. The data carries UID 10003, and the
        // activity finishes.
        assertTrue(results.get(0), results.get(0).startsWith("1|登录成功|"));
        assertTrue(results.get(0), results.get(0).contains("10003"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void phoneLoginWithSeveralAccountsPicksFromTheList() throws Exception {
        phoneLogin("13800138000");
        waitFor(() -> dialog("account_list") != null);
        // With two accounts on the number, login waits for a choice, so no result is reported
        // before the list is answered.
        assertTrue(results.isEmpty());
        ListView list = (ListView) inDialog("account_list", "activity_account_user_account_lv");
        assertEquals(2, list.getAdapter().getCount());
        // Choosing the second row, position 1, picks UID 10002, which the result then carries.
        list.performItemClick(null, 1, 1);
        click(inDialog("account_list", "activity_account_login_btn"));
        waitFor(() -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).startsWith("1|") && results.get(0).contains("10002"));
    }

    @Test
    public void phoneLoginInputErrorsShowTheirMessages() throws Exception {
        openLoginDialog();
        View page = page(PhoneLoginFragment.class);
        View send = page.findViewById(id("activity_login_cellphone_send_verify_btn"));
        View submit = page.findViewById(id("activity_login_cellphone_submit_btn"));
        text(page, "activity_login_cellphone_number_et", "1390013900");
        click(send);
        // A ten-digit number is refused before any request is sent. The phone hint is shown, no
        // code is recorded for it, and the button stays clickable.
        assertEquals(string("hnssn_hint_phonecurrent"), lastDialogMessage());
        assertNull(AccountServer.lastCode("1390013900"));
        assertTrue(send.isClickable());

        text(page, "activity_login_cellphone_number_et", "13900139000");
        // A blank code leaves submit disabled. performClick still runs its listener, which answers
        // with the captcha hint.
        text(page, "activity_login_cellphone_verify_code_et", " ");
        assertFalse(submit.isEnabled());
        click(submit);
        assertEquals(string("hnssn_hint_captcha"), lastDialogMessage());

        click(send);
        waitFor(() -> AccountServer.lastCode("13900139000") != null);
        // This code always differs from the one sent: 111111 if the real code happens to be
        // 000000, otherwise 000000.
        text(page, "activity_login_cellphone_verify_code_et", "000000".equals(AccountServer.lastCode("13900139000")) ? "111111" : "000000");
        click(submit);
        // The server's wrong-code message is shown, and the login dialog stays open with the
        // activity still running.
        waitFor(() -> "验证码错误".equals(lastDialogMessage()));
        assertNotNull(dialog("login"));
        assertFalse(activity.isFinishing());
    }

    /** An account with no phone, made on the server as a register request would. */
    static void register(String name) throws Exception {
        // Posts a form body to the server's register path. The tests below expect the new account
        // to be UID 10004.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StandInServer.PORT + "/hn669/register").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("username=" + name + "&password=123456").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    void accountLoginAskingToBind(String name) throws Exception {
        register(name);
        // This policy makes the next login ask for phone binding and real name before it answers.
        AccountServer.policy.bindPhone = true;
        AccountServer.policy.realName = true;
        openLoginDialog();
        View page = page(AccountLoginFragment.class);
        text(page, "activity_login_account_et", name);
        text(page, "activity_login_password_et", "123456");
        click(page.findViewById(id("activity_login_submit_btn")));
        waitFor(() -> dialog("realname") != null);
        // The login result is held back while the bind dialog is open.
        assertTrue(results.toString(), results.isEmpty());
    }

    @Test
    public void bindDialogBeforeLoginResultCertifiesRealName() throws Exception {
        accountLoginAskingToBind("bind01");
        assertEquals(string("hnssn_bind_bingphone"), ((TextView) inDialog("realname", "activity_bindphone_title_name")).getText().toString());
        // The dialog opens on phone binding, and tapping the subtitle switches it to the real-name
        // form.
        click(inDialog("realname", "activity_bindphone_title_subtitle"));
        assertEquals(string("hnssn_bind_realname_authentication"), ((TextView) inDialog("realname", "activity_bindphone_title_name")).getText().toString());
        // The same 17 digits ending in 0 fail the ID check. The hint is shown and the login keeps
        // waiting.
        realName("李四", "110101199003078030");
        assertEquals(string("hnssn_hint_idcard_correct"), lastDialogMessage());
        assertTrue(results.isEmpty());
        // A valid ID completes the login with success, and the server records the new account as
        // certified.
        realName("李四", "11010119900307803X");
        waitFor(() -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).startsWith("1|登录成功|"));
        assertTrue(AccountServer.isCertified("10004"));
    }

    @Test
    public void closingTheBindDialogGoesOnWithTheLogin() throws Exception {
        accountLoginAskingToBind("bind02");
        // Closing the dialog without certifying still lets the login report success, and the
        // account stays uncertified.
        click(inDialog("realname", "activity_bindphone_finish_btn"));
        waitFor(() -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).startsWith("1|登录成功|"));
        assertFalse(AccountServer.isCertified("10004"));
    }

    @Test
    public void payBeforeRealNameGoesTipRealNameThenPayment() throws Exception {
        // This policy makes pay require real name. The user then logs in as 10003, who is
        // uncertified.
        AccountServer.policy.payNeedRealName = true;
        loginTest003();
        Goods goods = new Goods();
        // An empty Goods is enough here: for an uncertified user, pay starts the login activity
        // rather than payment.
        WanSDK.getInstance().pay(goods, CALLBACK);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("inner.intent.action.START_LOGIN_ACTIVITY", intent.getAction());
        start(intent);
        assertEquals(string("hnssn_certifies_tip_message"), ((TextView) inDialog("certifies", "fragment_certifies_tip_message")).getText().toString());
        // Confirming the tip closes it and opens the realname dialog with its subtitle hidden, so
        // it cannot switch to phone binding.
        click(inDialog("certifies", "fragment_certifies_tip_confirm"));
        assertNull(dialog("certifies"));
        assertEquals(View.GONE, inDialog("realname", "activity_bindphone_title_subtitle").getVisibility());
        realName("王五", "11010119900307803X");
        // After certifying, the activity finishes and starts the payment activity, passing the
        // goods on.
        waitFor(() -> activity.isFinishing());
        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals("inner.intent.action.START_PAY_ACTIVITY", pay.getAction());
        assertNotNull(pay.getParcelableExtra("goods"));
        assertTrue(AccountServer.isCertified("10003"));
    }

    @Test
    public void forcedReminderOpensTheBindingScreenAfterItsInterval() throws Exception {
        AccountServer.policy.realName = true;
        AccountServer.policy.intervalTimes = 1;
        loginTest003();
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // Login queued exactly one reminder job.
        assertEquals(1, scheduler.getAllPendingJobs().size());
        // the work as the login enqueued it; the stand-in scheduler keeps the job, not its intent
        Intent work = new Intent().putExtra("login_binding_data", new Gson().fromJson(
                "{noticePopup:2,phonePopup:2,idcardPopup:1,idcardPopupCloseEnable:1,intervalTimes:1,intervalUnit:s}", PopupConfig.class));
        TimeTaskService service = Robolectric.buildService(TimeTaskService.class).create().get();
        // onHandleWork cannot be reached from this package, so it is called through reflection.
        Method handleWork = TimeTaskService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handleWork.setAccessible(true);
        long start = System.currentTimeMillis();
        handleWork.invoke(service, work);
        // With a one-second interval, the call blocks for at least 1000 ms before the binding
        // screen is requested.
        assertTrue(System.currentTimeMillis() - start >= 1000);
        idle();
        Intent binding = shadowOf(app).getNextStartedActivity();
        assertEquals("login_init_binding", binding.getStringExtra("login_init_position"));
        start(binding);
        // Opened from the reminder, the tip shows its guest text rather than the pay text.
        assertEquals(string("hnssn_certifies_tip_guest_message"), ((TextView) inDialog("certifies", "fragment_certifies_tip_message")).getText().toString());
        click(inDialog("certifies", "fragment_certifies_tip_confirm"));
        realName("赵六", "11010119900307803X");
        waitFor(() -> activity.isFinishing());
        assertTrue(AccountServer.isCertified("10003"));
        // Certifying from the reminder reports nothing to the callback; the activity just
        // finishes.
        assertTrue(results.isEmpty());
    }

    @Test
    public void certificationChoiceFallsBackToManualRealNameWhenAuthorisationFails() throws Exception {
        loginTest003();
        PopupConfig config = new PopupConfig();
        config.setIdcardPopup(1);
        // Opened at the binding position with the real-name popup on, the activity shows the
        // certifies tip.
        start(new Intent().putExtra("login_init_position", "login_init_binding").putExtra("login_binding_data", config));
        // nothing in UserLoginActivity opens the choice yet: its own (unused) step is called
        Bundle args = new Bundle();
        args.putParcelable("PopupConfig", config);
        Method choose = UserLoginActivity.class.getDeclaredMethod("doNextToRealNameChoose", DialogFragment.class, Bundle.class);
        choose.setAccessible(true);
        choose.invoke(activity, dialog("certifies"), args);
        idle();
        // Picking the authorisation option and then handing back a result that is not a success
        // closes the choice and falls back to the manual real-name dialog.
        click(inDialog("certifies_choose", "fragment_certifies_alipay"));
        activity.doAlipayRealname("{\"resultStatus\":\"6001\"}");
        waitFor(() -> dialog("realname") != null);
        assertNull(dialog("certifies_choose"));
        realName("赵六", "11010119900307803X");
        waitFor(() -> activity.isFinishing());
        assertTrue(AccountServer.isCertified("10003"));
    }
}
