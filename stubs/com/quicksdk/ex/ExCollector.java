/*
 * Stand-in for the QuickSDK aggregator SDK (com.quicksdk, not served by any registry): only the
 * members this project calls.
 */
package com.quicksdk.ex;

import android.util.Log;

/** The aggregator's error report: here it only logs the error with the place it was caught. */
public final class ExCollector {

    private ExCollector() {
    }

    public static void reportError(Throwable e, ExNode node) {
        Log.e("QuickSDK", "error at " + node, e);
    }
}
