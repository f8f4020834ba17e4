/*
 * Resolves SDK resources by name and type in the app's own package through
 * Resources.getIdentifier. Every public helper goes through one private lookup and differs only in
 * the type string.
 */
package com.hn669.sdk.inner.utils;

import android.content.Context;

/**
 * Finds the SDK's resources by name in the app's package; 0 when there is none of that name.
 */
public final class ResUtils {

    private ResUtils() {
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getAnimationIdentifier(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static int getDrawableIdentifier(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getLayoutIdentifier(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStringIdentifier(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getStyleIdentifier(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getViewIdentifier(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    /**
     * A missing string name gives id 0, for which Context.getString throws
     * Resources.NotFoundException rather than returning empty text.
     */
    public static String getString(Context context, String name) {
        return context.getString(getStringIdentifier(context, name));
    }
}
