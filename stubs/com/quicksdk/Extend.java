/*
 * Stand-in for the QuickSDK aggregator SDK (com.quicksdk, not served by any registry): only the
 * members this project calls.
 */
package com.quicksdk;

import android.app.Activity;
import android.provider.Settings;

import com.quicksdk.apiadapter.youhaijuhe.ExtendAdapter;
import com.quicksdk.utility.AppConfig;

/** Channel facts and the channel's extra functions, handed to the adapter. */
public class Extend {

    private static final Extend INSTANCE = new Extend();

    public static Extend getInstance() {
        return INSTANCE;
    }

    public int getChannelType() {
        return AppConfig.getInstance().getChannelType();
    }

    public String getDeviceID(Activity activity) {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public boolean isFunctionSupported(int funcType) {
        return ExtendAdapter.getInstance().isFunctionSupported(funcType);
    }

    public void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack callBack, Object... params) {
        ExtendAdapter.getInstance().callFunctionWithParamsCallBack(activity, funcType, callBack, params);
    }

    /** Hands data to an aggregator plugin; this build has no plugins, so nothing takes it. */
    public void callPlugin(Activity activity, int pluginType, Object... params) {
    }
}
