/*
 * Runs MainActivity's start-up storage permission prompts and answers them the way a user would.
 * Write is asked first, and read only after write is granted. Each answer clicks the prompt's
 * button, checks the system request, grants the permission in Robolectric if allowed, and hands
 * the result back to the activity. Success is detected through the message the activity logs. A
 * denial with a rationale brings the prompt back. Without a rationale, it leads to a settings
 * prompt whose return re-checks the permissions.
 */
package com.zenberix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import com.fenrelia.MainActivity;
import com.lorralia.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The start-up permission prompts as MainActivity runs them, answered as a user would. */
@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    private static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String READ = "android.permission.READ_EXTERNAL_STORAGE";

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // setup() runs the activity's start-up, which shows the first prompt.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Frees the port for the next test, which may run in another sandbox with its own stand-in. */
    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private Dialog prompt() {
        // Idling first lets a posted prompt appear. The latest dialog must be on screen.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private String text(Dialog dialog, String id) {
        // Views are found by resource name in the app's own package.
        return ((TextView) dialog.findViewById(main.getResources().getIdentifier(id, "id", main.getPackageName()))).getText().toString();
    }

    private void click(Dialog dialog, String id) {
        dialog.findViewById(main.getResources().getIdentifier(id, "id", main.getPackageName())).performClick();
    }

    /** Taps the prompt's button and answers the system's request for the permission. */
    private void answer(String permission, boolean allow) {
        click(prompt(), "zenberix_permission_positive");
        // The button leads to a system request for one permission, which must be the expected one.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(permission, request.requestedPermissions[0]);
        if (allow) {
            // The grant is made before the result is delivered, so any later permission check sees
            // it.
            shadowOf(main.getApplication()).grantPermissions(permission);
        }
        main.onRequestPermissionsResult(request.requestCode, new String[]{permission},
                new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    private boolean granted() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            // Success is detected through the message logged under the MainActivity tag.
            if (item.msg.equals("permissions granted")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void allowingEachPromptGoesOn() {
        Dialog first = prompt();
        assertEquals("提醒", text(first, "zenberix_permission_title"));
        assertEquals("确认", text(first, "zenberix_permission_positive"));
        answer(WRITE, true);
        assertFalse(first.isShowing());
        // After write alone, success is not yet reported, because read is asked next.
        assertFalse(granted());
        answer(READ, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(granted());
        // asked again once all are granted: straight to success, from the first permission
        ShadowLog.clear();
        // With both permissions granted, checkPer calls the success callback without showing a
        // prompt.
        PermissionUtil.checkPer(main, () -> Log.i("MainActivity", "permissions granted"));
        assertTrue(granted());
    }

    @Test
    public void denyingOnceBringsThePromptBack() {
        Dialog first = prompt();
        // With a rationale to show, the denial counts as a one-off, and a new prompt with the same
        // content asks again.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        answer(WRITE, false);
        Dialog again = prompt();
        assertNotSame(first, again);
        assertEquals(text(first, "zenberix_permission_content"), text(again, "zenberix_permission_content"));
        answer(WRITE, true);
        answer(READ, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(granted());
    }

    @Test
    public void denyingForGoodSendsToSettingsAndChecksAgainOnReturn() {
        // Without a rationale set, the denial counts as permanent and brings up the settings
        // prompt.
        answer(WRITE, false);
        Dialog settings = prompt();
        assertEquals("设置", text(settings, "zenberix_permission_positive"));
        assertEquals("离开游戏", text(settings, "zenberix_permission_negative"));
        click(settings, "zenberix_permission_positive");
        assertEquals("请在设置中打开权限后继续", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", forResult.intent.getAction());
        assertEquals("package:com.lorralia.qktest", forResult.intent.getDataString());
        // Settings is started for a result with the permission request code. Both permissions are
        // granted before it returns, so the re-check reports success.
        assertEquals(PermissionUtil.MY_PERMISSIONS_EXTERNAL, forResult.requestCode);
        shadowOf(main.getApplication()).grantPermissions(WRITE, READ);
        shadowOf(main).receiveResult(forResult.intent, 0, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(granted());
    }
}
