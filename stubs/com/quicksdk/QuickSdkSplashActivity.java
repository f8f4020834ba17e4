/*
 * Stand-in for the QuickSDK aggregator SDK (com.quicksdk, not served by any registry): only the
 * members this project calls.
 */
package com.quicksdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** A splash screen in getBackgroundColor(); when its time is over it calls onSplashStop(). */
public abstract class QuickSdkSplashActivity extends Activity {

    private static final long SPLASH_MILLIS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View screen = new View(this);
        screen.setBackgroundColor(getBackgroundColor());
        setContentView(screen);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                onSplashStop();
            }
        }, SPLASH_MILLIS);
    }

    public abstract int getBackgroundColor();

    public abstract void onSplashStop();
}
