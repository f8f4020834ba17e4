/*
 * Tests FloatWindowManager and a FloatWindowView directly under Robolectric, without the SDK or a
 * server. The manager wraps the activity's WindowManager, and synthetic MotionEvents go straight
 * to its onTouch, so placement, the drag hold, edge snapping and the docking and dimming timers
 * can be checked against the main looper's fake clock. Two pure rules are checked on their own:
 * WindowMessage.toMessageType's jump-type mapping and FloatExtensionBarActivity.getValueByName's
 * query lookup.
 */
package com.hn669.sdk.inner.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.hn669.sdk.inner.params.bean.WindowMessage;
import com.hn669.sdk.inner.params.bean.WindowMessageType;
import com.hn669.sdk.inner.ui.activity.FloatExtensionBarActivity;
import com.hn669.sdk.inner.ui.view.FloatWindowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The rules the float window rests on: docking, edge snapping, raising, jump types, URL values. */
@RunWith(RobolectricTestRunner.class)
public class FloatRulesTest {

    /**
     * JUnit builds a new instance for each test method, so every test starts with a fresh
     * activity, manager and a ball that has not yet been added.
     */
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    private final FloatWindowManager manager = new FloatWindowManager(game.getWindowManager());
    private final FloatWindowView ball = new FloatWindowView(game);

    /**
     * Reads the ball's position as the manager set it; the tests call this only after
     * addWindowView.
     */
    private WindowManager.LayoutParams params() {
        return (WindowManager.LayoutParams) ball.getLayoutParams();
    }

    private boolean touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        // The event goes to the manager's listener rather than through the view, so the return
        // value is exactly what the manager reports as consumed.
        return manager.onTouch(ball, event);
    }

    @Test
    public void startsLeftAtAQuarterDocksAfterTheDelayThenDimsAndATapOnlyRearms() {
        int height = game.getResources().getDisplayMetrics().heightPixels;
        manager.addWindowView(ball);
        assertTrue(manager.isAddedWindow());
        assertEquals(0, params().x);
        // The first placement is the left edge at a quarter of the screen height, e.g. 800 px tall
        // gives y 200.
        assertEquals(height / 4, params().y);
        // At 4.9 s the ball is still at full alpha; docking happens by the 5 s mark checked next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(1f, ball.getAlpha(), 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The assertions require that querying a docked ball returns false once and leaves it
        // activated, so the very next call returns true.
        assertFalse("docked: the first tap only re-arms", manager.isActivated());
        assertTrue(manager.isActivated());
        // Three more seconds undock it again: alpha drops to 0.9 and it reads as not activated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0.9f, ball.getAlpha(), 0.001f);
        assertFalse(manager.isActivated());

        manager.removeWindowView(ball);
        assertFalse(manager.isAddedWindow());
        // The overload taking 1 is the one the message ties to opening by shake; one millisecond
        // of idling is enough for it to dock.
        manager.addWindowView(ball, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse("a shaken-open ball docks at once", manager.isActivated());
    }

    @Test
    public void aDragSnapsToTheNearerEdgeAndAShortTapIsLeftToTheView() {
        int width = game.getResources().getDisplayMetrics().widthPixels;
        int height = game.getResources().getDisplayMetrics().heightPixels;
        manager.addWindowView(ball);
        int y = params().y;
        touch(MotionEvent.ACTION_DOWN, 10, y);
        touch(MotionEvent.ACTION_MOVE, width - 20, y + 200);
        // Without the 100 ms hold, a move leaves x at 0, and the UP returns false so the view's
        // own click handling runs.
        assertEquals("no move before the 100 ms hold", 0, params().x);
        assertFalse("a tap passes on to the click", touch(MotionEvent.ACTION_UP, 10, y));

        touch(MotionEvent.ACTION_DOWN, 10, y);
        // Holding for 100 ms before moving turns the gesture into a drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        touch(MotionEvent.ACTION_MOVE, width - 20, y + 200);
        assertTrue("a drag is consumed", touch(MotionEvent.ACTION_UP, width - 20, y + 200));
        // Snapping right sets x to max(width, height) in either orientation, e.g. a 480×800 screen
        // gives 800, beyond the width; the gravity check shows the content aligned right as well.
        assertEquals(Math.max(width, height), params().x);
        assertEquals(Gravity.RIGHT, ((LinearLayout) ball).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        touch(MotionEvent.ACTION_DOWN, width - 20, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // width/2 − 40 lies left of the midpoint, so the release snaps to x 0.
        touch(MotionEvent.ACTION_MOVE, width / 2 - 40, y);
        touch(MotionEvent.ACTION_UP, width / 2 - 40, y);
        assertEquals("left of the middle snaps left", 0, params().x);

        int dragged = params().y;
        // true moves the ball to a tenth of the height (800 → 80), and false restores the dragged
        // y, so the manager must keep the previous y.
        manager.updateWindowViewY(true);
        assertEquals(height / 10, params().y);
        manager.updateWindowViewY(false);
        assertEquals(dragged, params().y);
    }

    @Test
    public void jumpTypesMapToTheirTabsCaseInsensitivelyElseTheMeTab() {
        // Each jump type pairs with the expected type at the same index; null, empty and unknown
        // strings all fall back to USER, and case is ignored.
        String[] jumpTypes = {"user", "introduction", "CUSTOMER", "card", "activity", "Normal", null, "", "shop"};
        WindowMessageType[] types = {WindowMessageType.USER, WindowMessageType.INTRODUCTION, WindowMessageType.CUSTOMER,
                WindowMessageType.CARD, WindowMessageType.ACTIVITY, WindowMessageType.NORMAL,
                WindowMessageType.USER, WindowMessageType.USER, WindowMessageType.USER};
        for (int i = 0; i < jumpTypes.length; i++) {
            WindowMessage message = new WindowMessage();
            message.setJumpType(jumpTypes[i]);
            assertEquals(jumpTypes[i], types[i], message.toMessageType());
        }
    }

    @Test
    public void valueByNameReadsTheWholeKeyFromTheQuery() {
        // xnameAccount comes before nameAccount, so a plain substring match would return 1; the
        // expected 800012345 shows the whole key must match.
        String url = "http://wpd.b.qq.com/page/webchat.html?xnameAccount=1&nameAccount=800012345&id=7";
        assertEquals("800012345", FloatExtensionBarActivity.getValueByName(url, "nameAccount"));
        assertEquals("7", FloatExtensionBarActivity.getValueByName(url, "id"));
        // A key missing from the query yields the empty string, not null.
        assertEquals("", FloatExtensionBarActivity.getValueByName(url, "appId"));
        assertEquals("no query: the text is read as one", "5", FloatExtensionBarActivity.getValueByName("id=5", "id"));
    }
}
