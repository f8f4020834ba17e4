/*
 * Stand-in for the game engine's script bridge (Cocos2d-x's Java-to-JavaScript bridge; the engine
 * is not part of this project): it logs each script line it is given, tag "ScriptBridge", and runs
 * nothing.
 */
package org.cocos2dx.lib;

import android.util.Log;

public final class Cocos2dxJavascriptJavaBridge {

    public static final String TAG = "ScriptBridge";

    private Cocos2dxJavascriptJavaBridge() {
    }

    public static int evalString(String script) {
        Log.i(TAG, script);
        return 0;
    }
}
