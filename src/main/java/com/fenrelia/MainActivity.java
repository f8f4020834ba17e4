/*
 * Hosts the game. onCreate loads the layout by name, prepares Utils so assets can be read, picks
 * the platform from sdkidConfig.txt, hands it the activity and starts the permission prompts.
 * Every later lifecycle, intent, focus, result and permission event goes to the superclass first
 * and then to the platform; activity and permission results pass through PermissionUtil before the
 * platform. The platform is created in onCreate, so it exists before any of the other callbacks
 * run.
 */
package com.fenrelia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenberix.PermissionUtil;

import org.cocos2dx.javascript.SdkPlatform;

/**
 * The game's activity: shows the game's screen, asks for the permissions, and runs the platform
 * that sdkidConfig.txt names, handing it every activity event.
 */
public class MainActivity extends Activity {

    private final static String TAG = "MainActivity";

    /** sdkidConfig.txt holding SdkPlatform's sdk id selects SdkPlatform; any other id the QuickSDK one. */
    private final static String SDK_PLATFORM_ID = "99999999";

    private BasePlatform platform;

    public BasePlatform getPlatform() {
        return platform;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is found by name at runtime rather than through a compiled R constant, so it
        // only has to exist in the final package's resources.
        setContentView(getResources().getIdentifier("activity_main", "layout", getPackageName()));
        // Must come before getTxt, which reads assets through the context stored here.
        Utils.init(this);
        // A missing or unreadable sdkidConfig.txt gives "", which selects QuickSDKPlatform; only a
        // trimmed content of exactly 99999999 selects SdkPlatform.
        platform = SDK_PLATFORM_ID.equals(Utils.getTxt("sdkidConfig.txt")) ? new SdkPlatform() : new QuickSDKPlatform();
        // The activity is set before the platform's onCreate, so that onCreate can already use it.
        platform.setActivity(this);
        platform.onCreate(savedInstanceState);
        // The prompts start from the first permission, also when the activity is created again.
        PermissionUtil.currentPermissionIndex = 0;
        PermissionUtil.checkPer(this, new PermissionUtil.RequestPermissionSuccess() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "permissions granted");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        platform.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        platform.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        platform.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        platform.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        platform.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        platform.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the new intent instead of the one that first launched the
        // activity.
        setIntent(intent);
        platform.onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        platform.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PermissionUtil sees the request code before the platform does, and without the result
        // code or data.
        PermissionUtil.onActivityResult(requestCode);
        platform.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded to PermissionUtil first so the prompt sequence it started in onCreate can
        // continue, then to the platform.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        platform.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
