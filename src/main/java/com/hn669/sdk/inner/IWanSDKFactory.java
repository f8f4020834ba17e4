package com.hn669.sdk.inner;

import android.app.Activity;

/**
 * Made by WanSDK from the factory class name in the SDK config; builds the SDK's own dialogs.
 */
public interface IWanSDKFactory {

    /**
     * @param url the exit advert's image URL, empty when the platform config has none
     */
    void showExitAppDialog(Activity activity, String url);
}
