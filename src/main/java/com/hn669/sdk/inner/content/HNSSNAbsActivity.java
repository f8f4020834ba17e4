package com.hn669.sdk.inner.content;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.WindowManager;

import com.hn669.sdk.inner.params.bean.RoleInfo;

/**
 * Base of the proxy that WanSDK creates from the SDK config: it keeps the game activity handed in
 * by onCreate (dropped again by onDestroy) and leaves the float window calls to the subclass.
 */
public abstract class HNSSNAbsActivity implements HNSSNActivityListener {

    private Activity mActivity;

    protected final Activity getActivity() {
        return mActivity;
    }

    protected final WindowManager getWindowManager() {
        return mActivity.getWindowManager();
    }

    public abstract void openFloatWindow();

    public abstract void openFloatWindowContent();

    public abstract void closeFloatWindow();

    public abstract void startPushWindowMessageTask(RoleInfo roleInfo);

    @Override
    public void onCreate(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }
}
