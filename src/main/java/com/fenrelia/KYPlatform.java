package com.fenrelia;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * The platform's way back to the game: each result goes to the game's script as
 * KYPlatform.callback(code, "data").
 */
public class KYPlatform {

    public static void callback(int code, String data) {
        Cocos2dxJavascriptJavaBridge.evalString("KYPlatform.callback(" + code + "," + JSONObject.quote(data) + ")");
    }
}
