package com.hn669.sdk.inner;

import android.content.Context;

/**
 * What the game (through the platform SDK) tells WanSDK at init: its application context, its game
 * id on the SDK server, and whether the quick-register button shows when the server's platform
 * config does not say.
 */
public final class WanSDKConfiguration {

    private final Context applicationContext;

    private final String gameId;

    final boolean isShowQuickRegister;

    public WanSDKConfiguration(Context context, String gameId, boolean isShowQuickRegister) {
        this.applicationContext = context.getApplicationContext();
        this.gameId = gameId;
        this.isShowQuickRegister = isShowQuickRegister;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getGameId() {
        return gameId;
    }
}
