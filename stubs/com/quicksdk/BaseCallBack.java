/*
 * Stand-in for the QuickSDK aggregator SDK (com.quicksdk, not served by any registry): only the
 * members this project calls.
 */
package com.quicksdk;

public interface BaseCallBack {
    void onSuccess(Object... args);

    void onFailed(Object... args);
}
