/*
 * Holds the SDK's settings in one static map filled by parseConfigValue and read by typed getters.
 * parseConfigValue must run before the getters mean anything. Until then every getter returns its
 * empty default: "", 0 or false. isInitFinished tells whether a full parse has succeeded.
 */
package com.hn669.sdk.inner.utils;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's settings, read once from the asset hn669_sdk_config.xml: each child element of
 * <config> is one setting, its tag the key and its text the value.
 */
public final class XmlUtils {

    private static final String TAG = XmlUtils.class.getSimpleName();

    private static final String CONFIG_ASSET = "hn669_sdk_config.xml";

    /**
     * Shared static state. Only parseConfigValue writes it, under the class lock, while the
     * getters read it directly.
     */
    private static final Map<String, String> values = new HashMap<String, String>();

    /**
     * Becomes true only when a parse reaches the end without an exception. A later failed parse
     * does not reset it.
     */
    private static volatile boolean initFinished = false;

    private XmlUtils() {
    }

    public static synchronized void parseConfigValue(Context context) {
        // Cleared first so a reparse drops old keys. On an error, the map keeps whatever was read
        // before the failure.
        values.clear();
        try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Depth 2 means direct children of the root, so deeper elements are skipped and a
                // repeated tag keeps its last value. nextText throws on an element containing
                // child elements, which aborts the whole parse.
                if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                    values.put(parser.getName(), parser.nextText().trim());
                }
            }
            initFinished = true;
        } catch (Exception e) {
            WL.e(TAG, "parseConfigValue ---> " + e);
        }
    }

    public static boolean isInitFinished() {
        return initFinished;
    }

    private static String get(String key) {
        String value = values.get(key);
        // A missing key gives "", so the getters never return null.
        return value == null ? "" : value;
    }

    public static String getSdkChannelId() {
        return get("channelId");
    }

    public static String getSdkChannelKey() {
        return get("channelKey");
    }

    public static String getSdkVersionName() {
        return get("sdkVersionName");
    }

    public static int getChannelGameVersionCode() {
        try {
            // A missing or non-numeric value gives 0.
            return Integer.parseInt(get("gameVersionCode"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getChannelGameVersionName() {
        return get("gameVersionName");
    }

    /** SDK服务器地址，各请求为其后加 "/" + 请求名 */
    public static String getSdkServerUrl() {
        return get("serverUrl");
    }

    public static String getSdkHNSSNProxyActivityClass() {
        return get("proxyActivityClass");
    }

    public static String getSdkFactoryClass() {
        return get("factoryClass");
    }

    public static boolean isPutInChannel() {
        // Boolean.parseBoolean is true only for "true" in any letter case, so a missing key reads
        // as false.
        return Boolean.parseBoolean(get("isPutInChannel"));
    }

    public static boolean showThirdLogin() {
        return Boolean.parseBoolean(get("showThirdLogin"));
    }

    public static boolean isNeedPrivate() {
        return Boolean.parseBoolean(get("isNeedPrivate"));
    }

    public static boolean isRedPackageChannel() {
        return Boolean.parseBoolean(get("isRedPackageChannel"));
    }

    public static String getPrivateUrl() {
        return get("privateUrl");
    }

    public static String getAppletOriginalId() {
        return get("appletOriginalId");
    }
}
