/*
 * Tests HttpEngine's task queue against a raw local ServerSocket rather than a real HTTP server,
 * so the test decides when each request gets its answer. Events records each callback as a string,
 * and awaitSeen polls that list while pumping the main looper. The first test keeps one connection
 * open so that a second task stays queued, cancels the queued task and checks that it reports
 * cancel and never success. The second test shuts the shared engine down, checks that post and get
 * return -1, and resets the singleton by reflection afterwards.
 */
package com.belbetor.sdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belbetor.sdk.http.handler.AsyncResponseHandler;
import com.belbetor.sdk.http.params.PostRequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpEngineTest {

    /** Records each callback as "<kind>:<taskId>". */
    static class Events extends AsyncResponseHandler {
        final List<String> seen = new ArrayList<>();
        public void onAsyncCancel(int taskId) { seen.add("cancel:" + taskId); }
        public void onAsyncException(int taskId, Exception exception) { seen.add("exception:" + taskId); }
        public void onAsyncResponseSuccess(int taskId, String response) { seen.add("success:" + taskId); }
        public void onAsyncSendRequest(int taskId) { seen.add("send:" + taskId); }
    }

    /**
     * Idles the main looper between sleeps so callbacks delivered through it can run; after about
     * 10 s it fails and shows every event seen so far.
     */
    private static void awaitSeen(Events events, String event) throws Exception {
        for (int i = 0; i < 400 && !events.seen.contains(event); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(events.seen.toString(), events.seen.contains(event));
    }

    /**
     * Writes a minimal HTTP/1.0 reply with the body ok and closes the socket; with no
     * Content-Length, closing the connection is what ends the body.
     */
    private static void answer(Socket socket) throws Exception {
        try (Socket s = socket) {
            s.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\nok".getBytes("UTF-8"));
        }
    }

    @Test
    public void queuedTaskCancelledBeforeItsTurnReportsCancel() throws Exception {
        HttpEngine engine = HttpEngine.getInstance();
        Events events = new Events();
        // Port 0 picks a free port; the 10 s accept timeout makes a stuck engine fail the test
        // instead of hanging it.
        try (ServerSocket slow = new ServerSocket(0)) {
            slow.setSoTimeout(10000);
            String url = "http://127.0.0.1:" + slow.getLocalPort() + "/";
            // the first task holds the single worker until the test lets its connection go
            int first = engine.post(url, PostRequestParams.createRequestParams(null), events);
            int second = engine.post(url, PostRequestParams.createRequestParams(null), events);
            // Task ids are expected to be handed out consecutively.
            assertEquals(first + 1, second);
            // Accepting the first connection guarantees that the first task is running when the
            // second one is cancelled.
            Socket held = slow.accept();
            engine.cancelTask(second);
            // Cancelling is expected to drop the task from the engine's map at once, before it
            // ever runs.
            assertFalse(engine.tasks.containsKey(second));
            answer(held);
            awaitSeen(events, "success:" + first);
            // the cancelled task still connects once, then stops before reading the reply
            answer(slow.accept());
            awaitSeen(events, "cancel:" + second);
            assertFalse(events.seen.contains("success:" + second));
            // A task that has finished is also expected to be gone from the map.
            assertFalse(engine.tasks.containsKey(first));
        }
    }

    @Test
    public void shutdownEngineRefusesNewTasks() throws Exception {
        try {
            // Shuts down the process-wide instance, which is why the finally block clears it.
            HttpEngine.getInstance().shutdown();
            assertTrue(HttpEngine.getInstance().isShutdown());
            // Nothing listens on this port, so -1 here has to come from the shutdown check
            // returning at once, not from a failed connection.
            assertEquals(-1, HttpEngine.getInstance().post("http://127.0.0.1:18669/belbetor/init",
                    PostRequestParams.createRequestParams(null), new Events()));
            assertEquals(-1, HttpEngine.getInstance().get("http://127.0.0.1:18669/belbetor/init", null));
        } finally {
            // the engine never restarts itself; give later tests in this process a fresh one
            Field instance = HttpEngine.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // Clears the static instance field so later tests in the same process do not get the
            // shut-down engine.
            instance.set(null, null);
        }
    }
}
