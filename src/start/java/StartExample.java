/*
 * Drives the whole app start in a Robolectric sandbox with native graphics, from the splash to the
 * game's first screen. start() runs the splash, follows the intent it fires into MainActivity,
 * then for each of two storage permissions takes the newest dialog, taps its positive button and
 * delivers a granted result for the request the activity made. It then pumps the main looper until
 * the game bridge logs a callback starting with KYPlatform.callback(14. idle() and received()
 * share the printed counter so each log line is echoed once, and show() is called at each step.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrelia.MainActivity;
import com.fenrelia.SplashActivity;
import com.lorralia.standin.StandInServer;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The program's start, with the host's and the game engine's part played here: starts the
 * servers' stand-in, launches SplashActivity, lets the splash end, shows MainActivity, answers the
 * permission prompts as a user who allows them, and prints each KYPlatform callback the game
 * receives and what the screen shows (PNGs under target/).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    /** Log lines already looked at. */
    private int printed;

    @Test
    public void start() throws Exception {
        // Started before any activity so that requests made during start-up have a listener; it is
        // stopped only at the very end.
        StandInServer.start();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show("splash", splash.getWindow().getDecorView());
        // Advances the virtual clock two seconds so whatever the splash scheduled in that time
        // runs; if nothing starts an activity, next is null and the following line throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash ended, finishing=" + splash.isFinishing() + ", opens " + next.getComponent().getClassName());

        // Built from the splash's own intent, so any extras the splash put on it reach
        // MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("platform: " + main.getPlatform().getClass().getName());
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        for (int p = 0; p < permissions.length; p++) {
            String permission = permissions[p];
            // Runs pending main-thread work so this permission's prompt is showing before
            // getLatestDialog reads it.
            idle();
            Dialog prompt = ShadowDialog.getLatestDialog();
            show("main+prompt" + (p + 1), main.getWindow().getDecorView(), prompt.getWindow().getDecorView());
            System.out.println("user taps the prompt's button");
            // Finds the view by the same resource name PermissionDialog wires as positive, so the
            // click reports confirm=true to the activity.
            prompt.findViewById(main.getResources().getIdentifier("zenberix_permission_positive", "id", main.getPackageName())).performClick();
            System.out.println("system asks for " + shadowOf(main).getLastRequestedPermission().requestedPermissions[0] + "; user allows");
            // Grants in the shadow application first, so a later permission check sees it, and
            // then answers with the request code the activity itself used.
            shadowOf(main.getApplication()).grantPermissions(permission);
            main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                    new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        // Replies arrive on other threads, so the loop sleeps between idles; 400 rounds of 25 ms
        // allow about 10 s, after which it carries on without failing.
        for (int i = 0; i < 400 && !received("KYPlatform.callback(14"); i++) {
            idle();
            Thread.sleep(25);
        }
        idle();
        show("main", main.getWindow().getDecorView());
        StandInServer.stop();
    }

    /**
     * Each idle also echoes the new log lines, so output logged during any step is printed in
     * order.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        received("");
    }

    /** Prints the callbacks and the game's own log lines not printed yet; true when a callback starts with the prefix. */
    private boolean received(String prefix) {
        List<ShadowLog.LogItem> items = ShadowLog.getLogs();
        boolean found = false;
        for (int i = 0; i < items.size(); i++) {
            ShadowLog.LogItem item = items.get(i);
            boolean callback = item.tag.equals(Cocos2dxJavascriptJavaBridge.TAG);
            // Only lines past printed are echoed, but the prefix search below runs over the whole
            // log, so a callback logged during an earlier call still counts.
            if (i >= printed && (callback || item.tag.equals("MainActivity"))) {
                System.out.println((callback ? "game receives: " : "game: ") + item.msg);
            }
            // An empty prefix never matches, which lets idle() print without searching.
            found |= callback && !prefix.isEmpty() && item.msg.startsWith(prefix);
        }
        printed = items.size();
        return found;
    }

    /** Prints the texts on the screen and saves it as a PNG; a dialog's window is drawn centred over the activity. */
    private static void show(String name, View root, View... dialogs) throws Exception {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        // Each side is at least 1 because Bitmap.createBitmap throws for a zero size when a view
        // has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (View dialog : dialogs) {
            texts.append(" | dialog:");
            collect(dialog, texts);
            // Dims everything drawn so far before each dialog; the translate centres it, e.g. a
            // 1080-wide root and an 800-wide dialog give an x offset of 140.
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((root.getWidth() - dialog.getWidth()) / 2f, (root.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
            canvas.restore();
        }
        System.out.println("screen " + name + ": " + (texts.length() == 0 ? "(no text)" : texts));
        new File("target").mkdirs();
        // A '+' in the name becomes '-', so main+prompt1 is saved as
        // target/start-main-prompt1.png.
        try (FileOutputStream out = new FileOutputStream("target/start-" + name.replace('+', '-') + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // Returning here skips the whole subtree, so texts under a GONE view, such as a dialog's
        // unset title, are not listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
