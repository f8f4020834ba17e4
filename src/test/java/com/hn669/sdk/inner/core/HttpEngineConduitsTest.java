/*
 * Checks the account list kept by HttpEngineConduits and the task ids HttpEngineApi returns. setUp
 * starts StandInServer and re-initialises WanSDK for game "1001" through the init that takes no
 * callback, then takes the conduits from HttpEngineApi; tearDown destroys the SDK so later test
 * classes start clean. Requests report to a Replies handler that records each task id by outcome,
 * and settle waits for a given number of them and then idles once more, so a callback that should
 * not come would still be seen before the assertions.
 */
package com.hn669.sdk.inner.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;


import com.hn669.sdk.inner.WanSDK;
import com.hn669.sdk.inner.WanSDKConfiguration;
import com.hn669.sdk.inner.handler.SimpleAsyncResponseHandler;
import com.hn669.sdk.inner.params.CheckVersionResponseParams;
import com.hn669.sdk.inner.params.bean.AccountInfo;
import com.lorralia.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The saved accounts, the engine's task ids and the no-network path. */
@RunWith(RobolectricTestRunner.class)
public class HttpEngineConduitsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private HttpEngineConduits conduits;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        WanSDK.getInstance().destroy();
        // No callback and no wait: the account tests touch only local storage, and the task-id
        // tests wait for their own replies.
        WanSDK.getInstance().init(new WanSDKConfiguration(app, "1001", true));
        conduits = HttpEngineApi.getInstance().getEngineConduits();
    }

    @After
    public void tearDown() {
        WanSDK.getInstance().destroy();
    }

    /**
     * "username:password" pairs, so one toString shows both the order and which password each
     * record holds.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (AccountInfo info : conduits.readAllUserAccountInfo()) {
            names.add(info.getUsername() + ":" + info.getPassword());
        }
        return names;
    }

    @Test
    public void accountsAreKeptLatestFirstAndRemovedByNameOrId() {
        assertTrue(conduits.readAllUserAccountInfo().isEmpty());
        conduits.saveUserAccount(new AccountInfo("1", "alice", "a1"));
        conduits.saveUserAccount(new AccountInfo("2", "bob", "b1"));
        conduits.saveUserAccount(new AccountInfo("3", "carol", "c1"));
        // Newest first: carol was saved last.
        assertEquals("[carol:c1, bob:b1, alice:a1]", names().toString());

        // saving an account again moves it to the front and replaces the old record
        AccountInfo bob = conduits.findUserAccountByUsername("bob");
        // The record is changed and saved again; the list keeps one bob, now first with b2.
        bob.setPassword("b2");
        conduits.saveUserAccount(bob);
        assertEquals("[bob:b2, carol:c1, alice:a1]", names().toString());
        // a record without user id (password change of an unknown account) still replaces by name
        conduits.saveUserAccount(new AccountInfo("alice", "a2"));
        assertEquals("[alice:a2, bob:b2, carol:c1]", names().toString());

        // Finds carol by id "3"; once deleted she is gone from both lookups.
        conduits.deleteUserAccount(conduits.findUserAccountByUserId("3"));
        assertEquals("[alice:a2, bob:b2]", names().toString());
        assertNull(conduits.findUserAccountByUserId("3"));
        assertNull(conduits.findUserAccountByUsername("carol"));
    }

    /**
     * Records the task id given to each success or network-exception callback, so tests can match
     * callbacks to the ids the calls returned.
     */
    private static final class Replies extends SimpleAsyncResponseHandler<CheckVersionResponseParams> {
        final List<Integer> answered = new ArrayList<>();
        final List<Integer> noNetwork = new ArrayList<>();

        Replies() {
            super(CheckVersionResponseParams.class);
        }

        @Override
        public void onAsyncResponseSuccess(int taskId, CheckVersionResponseParams responseParams) {
            answered.add(taskId);
        }

        @Override
        public void onAsyncNetworkException(int taskId, Exception exception) {
            noNetwork.add(taskId);
        }
    }

    /**
     * Up to 500 rounds of 20 ms, about 10 s, until answered plus noNetwork reaches count, then
     * another 100 ms and an idle to catch stray callbacks. After destroy the count of 3 is never
     * reached (2 answered, 0 network), so that wait runs its full length on purpose.
     */
    private static void settle(Replies replies, int count) throws Exception {
        for (int i = 0; i < 500 && replies.answered.size() + replies.noNetwork.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void taskIdsAreDistinctUntilDestroyThenMinusOne() throws Exception {
        Replies replies = new Replies();
        int first = HttpEngineApi.getInstance().checkVersion(replies);
        int second = HttpEngineApi.getInstance().checkVersion(replies);
        assertTrue(first > 0);
        // Two calls in a row get different ids, and both ids later come back in success callbacks.
        assertNotEquals(first, second);
        settle(replies, 2);
        assertEquals(2, replies.answered.size());
        assertTrue(replies.answered.contains(first) && replies.answered.contains(second));

        WanSDK.getInstance().destroy();
        // After destroy both calls return -1 and, as settle then shows, no callback fires at all,
        // unlike the no-network case.
        assertEquals(-1, HttpEngineApi.getInstance().checkVersion(replies));
        assertEquals(-1, HttpEngineApi.getInstance().getPlatformConfig(replies));
        settle(replies, 3);
        assertEquals(2, replies.answered.size());
        assertTrue(replies.noNetwork.isEmpty());
    }

    @Test
    public void withoutNetworkNothingIsPostedAndHandlerHearsIt() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: checkVersion returns -1 and reports through onAsyncNetworkException
        // instead of sending.
        shadowOf(cm).setActiveNetworkInfo(null);
        Replies replies = new Replies();
        assertEquals(-1, HttpEngineApi.getInstance().checkVersion(replies));
        settle(replies, 1);
        // The network-exception callback carries the same -1 that the call returned.
        assertEquals("[-1]", replies.noNetwork.toString());
        assertTrue(replies.answered.isEmpty());
    }
}
