/*
 * Checks the rules behind the phone and real-name screens. The first test feeds good and bad phone
 * numbers, ID card numbers and digit strings to the ToolsUtils checks. The second drives a
 * VerifyCodeCountDownTimer on a Button through Robolectric's paused main looper. The third runs
 * TimeTaskService.onHandleWork directly with different interval units. Before that work runs, the
 * HttpEngineApi singleton is set up with a saved user and a real-name status, and the test later
 * flips that status to end a wait.
 */
package com.hn669.sdk.inner.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.google.gson.Gson;
import com.hn669.sdk.inner.WanSDKConfiguration;
import com.hn669.sdk.inner.core.HttpEngineApi;
import com.hn669.sdk.inner.core.HttpEngineConduits;
import com.hn669.sdk.inner.params.bean.PopupConfig;
import com.hn669.sdk.inner.params.bean.RealNameInfo;
import com.hn669.sdk.inner.ui.assist.VerifyCodeCountDownTimer;
import com.hn669.sdk.inner.utils.ResUtils;
import com.hn669.sdk.inner.utils.ToolsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The rules the phone and real-name screens rest on: input checks, the verify code countdown and
 * the reminder service's interval units.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameRulesTest {

    @Test
    public void inputChecks() {
        // Eleven digits starting with 1 are accepted. A 1 followed by 2 is rejected, as are ten or
        // twelve digits, a letter and null.
        assertTrue(ToolsUtils.checkCellphone("13900139000"));
        assertTrue(ToolsUtils.checkCellphone("19912345678"));
        assertFalse(ToolsUtils.checkCellphone("12900139000"));
        assertFalse(ToolsUtils.checkCellphone("1390013900"));
        assertFalse(ToolsUtils.checkCellphone("139001390001"));
        assertFalse(ToolsUtils.checkCellphone("1390013900a"));
        assertFalse(ToolsUtils.checkCellphone(null));

        // The 18-character number passes with a final X in either case. The same first 17 digits
        // ending in 0 fail, so the last character is checked against the rest. The 15-digit form
        // is accepted; an X in the middle, 16 digits, empty and null are not.
        assertTrue(ToolsUtils.checkIdentityCardNumber("11010119900307803X"));
        assertTrue(ToolsUtils.checkIdentityCardNumber("11010119900307803x"));
        assertTrue(ToolsUtils.checkIdentityCardNumber("110101900307803"));
        assertFalse(ToolsUtils.checkIdentityCardNumber("110101199003078030"));
        assertFalse(ToolsUtils.checkIdentityCardNumber("1101011990030780X3"));
        assertFalse(ToolsUtils.checkIdentityCardNumber("1101011990030780"));
        assertFalse(ToolsUtils.checkIdentityCardNumber(""));
        assertFalse(ToolsUtils.checkIdentityCardNumber(null));

        // Only a non-empty run of digits passes: a leading zero is fine, but a space or a letter
        // is not.
        assertTrue(ToolsUtils.checkNumber("012345"));
        assertFalse(ToolsUtils.checkNumber(""));
        assertFalse(ToolsUtils.checkNumber("12 34"));
        assertFalse(ToolsUtils.checkNumber("12a4"));
        assertFalse(ToolsUtils.checkNumber(null));
    }

    @Test
    public void countdownStartsTicksCancelsAndFinishes() {
        Application app = RuntimeEnvironment.getApplication();
        Button button = new Button(app);
        // The remaining-time text is a format string filled with the seconds left, 60 at the
        // start.
        String surplus = app.getString(ResUtils.getStringIdentifier(app, "hnssn_hint_surplus"));
        VerifyCodeCountDownTimer timer = new VerifyCodeCountDownTimer(button);
        timer.start();
        // Idling lets the first tick run before the button is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(button.isClickable());
        assertEquals(String.format(surplus, 60L), button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(String.format(surplus, 59L), button.getText().toString());
        // After cancel, 70 seconds of looper time bring no further ticks, so the text stays at 59.
        timer.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        assertEquals(String.format(surplus, 59L), button.getText().toString());
        // A fresh start runs to its end within 61 seconds. That makes the button clickable again
        // and restores the get-code text.
        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(button.isClickable());
        assertEquals(app.getString(ResUtils.getStringIdentifier(app, "hnssn_get_captcha")), button.getText().toString());
    }

    /**
     * Builds the work intent the reminder service reads: a PopupConfig with the real-name popup on
     * and the given interval. It is parsed from unquoted JSON, which Gson's lenient reading
     * accepts.
     */
    static Intent work(String unit, int times) {
        PopupConfig config = new Gson().fromJson("{idcardPopup:1,intervalTimes:" + times + ",intervalUnit:" + unit + "}", PopupConfig.class);
        return new Intent().putExtra("login_binding_data", config);
    }

    static RealNameInfo realName(int status) {
        return new Gson().fromJson("{realNameStatus:" + status + "}", RealNameInfo.class);
    }

    @Test
    public void reminderIntervalUnitsAndStopOnceCertified() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The user is saved with status 0 before any work runs, because the later step shows the
        // wait watching that status.
        HttpEngineApi.getInstance().init(new WanSDKConfiguration(app, "1001", true));
        HttpEngineConduits conduits = HttpEngineApi.getInstance().getEngineConduits();
        conduits.saveCurrentLoginUserUID("10003");
        conduits.setRealnameInfo(realName(0));
        TimeTaskService service = Robolectric.buildService(TimeTaskService.class).create().get();

        // "s": seconds, then the binding screen
        long start = System.currentTimeMillis();
        // onHandleWork blocks the calling thread for the interval. Here that is two seconds, so at
        // least 2000 ms must pass. The upper bound shows the unit was not read as minutes.
        service.onHandleWork(work("s", 2));
        long waited = System.currentTimeMillis() - start;
        assertTrue(String.valueOf(waited), waited >= 2000 && waited < 4500);
        // Idling runs whatever the service left on the main looper before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent binding = shadowOf(app).getNextStartedActivity();
        assertEquals("inner.intent.action.START_LOGIN_ACTIVITY", binding.getAction());
        assertEquals("login_init_binding", binding.getStringExtra("login_init_position"));

        // any other unit: minutes; the wait ends early once the user has certified
        Thread worker = new Thread(() -> service.onHandleWork(work("m", 1)));
        worker.start();
        // With a one-minute interval, the worker is still waiting after three seconds.
        worker.join(3000);
        assertTrue(worker.isAlive());
        // Marking the user certified ends the wait within three seconds, and no binding screen
        // opens afterwards.
        conduits.setRealnameInfo(realName(1));
        worker.join(3000);
        assertFalse(worker.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
