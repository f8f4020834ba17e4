/*
 * Stand-in for the QuickSDK aggregator SDK (com.quicksdk, not served by any registry): only the
 * members this project calls.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.apiadapter.youhaijuhe.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;

/** Login and role data, handed to the channel adapter. */
public class User {

    private static final User INSTANCE = new User();

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        UserAdapter.getInstance().login(activity);
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
        UserAdapter.getInstance().setGameRoleInfo(activity, roleInfo, isCreate);
    }
}
