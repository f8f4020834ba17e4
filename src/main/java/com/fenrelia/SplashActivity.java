/*
 * Splash screen built on the QuickSDK splash activity, with a black background. When the splash
 * stops, it opens MainActivity and finishes itself. A first-run flag is kept in private
 * SharedPreferences under first_run_key, and init_prefernces loads the preferences lazily.
 */
package com.fenrelia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;

import com.quicksdk.QuickSdkSplashActivity;

public class SplashActivity extends QuickSdkSplashActivity {


    SharedPreferences preferences = null;

    String first_run_key = "Huyou_game_first_run";

    void init_prefernces() {
        if (preferences == null) {
            preferences = getSharedPreferences("HuyouSDKPrefs", Context.MODE_PRIVATE);
        }
    }

    /**
     * Returns true until set_is_first_time has stored false.
     */
    Boolean is_first_time() {
        init_prefernces();
        return preferences.getBoolean(first_run_key, true);
    }

    /**
     * Stores false with apply(), which writes asynchronously. Any exception is logged and not
     * rethrown.
     */
    void set_is_first_time() {
        try {
            init_prefernces();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(first_run_key, false);
            editor.apply();
            Log.w("HuyouSDK", "保存第一次登录成功");
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("HuyouSDK", "保存第一次登录失败");
        }
    }

    @Override
    public void onSplashStop() {
        is_first_time();
        gotoMain();

    }

    @Override
    public int getBackgroundColor() {
        return Color.BLACK;
    }

    /**
     * finish() takes the splash off the back stack, so Back from MainActivity does not return to
     * it.
     */
    private void gotoMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
