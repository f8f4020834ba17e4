/*
 * Stand-in for the QuickSDK aggregator SDK (com.quicksdk, not served by any registry): only the
 * members this project calls.
 */
package com.quicksdk.utility;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/** The app's aggregator settings, read from the asset quicksdk_config.properties. */
public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    private final Properties config = new Properties();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public void load(Context context) {
        try (InputStream in = context.getAssets().open("quicksdk_config.properties")) {
            config.load(in);
        } catch (Exception e) {
            throw new IllegalStateException("quicksdk_config.properties unreadable", e);
        }
    }

    public int getChannelType() {
        return Integer.parseInt(config.getProperty("channelType", "0"));
    }

    public String getConfigValue(String key) {
        return config.getProperty(key);
    }
}
