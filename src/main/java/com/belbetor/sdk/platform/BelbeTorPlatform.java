/*
 * Entry point the game calls. init loads the settings, requests the platform config through
 * HttpEngine, and then either shows the customer-service popup activity or starts the channel SDK
 * directly. Login, logout, role data and pay go straight to BelbeTorSDK, and the lifecycle methods
 * forward each activity callback to the channel SDK. init must run first, because BelbeTorSDK gets
 * the activity and listener only there. Every init failure, whether from settings, sending, the
 * network or the reply, reaches the listener as CODE_INIT_FAIL.
 */
package com.belbetor.sdk.platform;

import android.app.Activity;
import android.content.Intent;

import com.belbetor.sdk.BelbeTorPayParams;
import com.belbetor.sdk.BelbeTorSDK;
import com.belbetor.sdk.BelbeTorUserExtraData;
import com.belbetor.sdk.http.HttpEngine;
import com.belbetor.sdk.http.handler.AsyncResponseHandler;
import com.belbetor.sdk.http.params.JhInitRequestParams;
import com.belbetor.sdk.log.Log;
import com.belbetor.sdk.verify.BelbeTorConfig;
import com.google.gson.Gson;
import com.hn669.sdk.inner.WanSDK;
import com.hn669.sdk.inner.ui.activity.ActivityInitTipActivity;

import org.json.JSONObject;

/**
 * 平台SDK对游戏（渠道适配层）的接口
 */
public final class BelbeTorPlatform {

    private static final String TAG = BelbeTorPlatform.class.getSimpleName();

    private static BelbeTorPlatform instance;

    private BelbeTorPlatform() {
    }

    /**
     * Created on the first call; it holds no state and only routes calls.
     */
    public static BelbeTorPlatform getInstance() {
        if (null == instance)
            instance = new BelbeTorPlatform();
        return instance;
    }

    /**
     * 读取平台配置；有客服弹窗时先显示弹窗，弹窗关闭后再初始化渠道SDK
     */
    public void init(final Activity activity, BelbeTorInitListener listener) {
        final BelbeTorSDK sdk = BelbeTorSDK.getInstance();
        try {
            // A missing or unreadable settings asset stops init here with CODE_INIT_FAIL, before
            // any request is made.
            sdk.init(activity, listener);
        } catch (Exception e) {
            sdk.onInitResult(BelbeTorSDK.CODE_INIT_FAIL, "settings: " + e);
            return;
        }
        JhInitRequestParams params = new JhInitRequestParams();
        // Read after sdk.init has loaded the settings; a missing key is sent as the text "0".
        params.setAppID(String.valueOf(sdk.getAppID()));
        params.setChannelID(String.valueOf(sdk.getCurrChannel()));
        params.setSubChannelID(String.valueOf(sdk.getSubChannel()));
        params.setSdkVersionCode(sdk.getSDKVersionCode());
        // If jhInit returns -1, the failure is reported below as not sent; all other outcomes come
        // through the handler.
        int taskId = HttpEngine.getInstance().jhInit(sdk.getInitURL(), params, new AsyncResponseHandler() {
            @Override
            public void onAsyncCancel(int taskId) {
                sdk.onInitResult(BelbeTorSDK.CODE_INIT_FAIL, "init canceled");
            }

            @Override
            public void onAsyncException(int taskId, Exception exception) {
                sdk.onInitResult(BelbeTorSDK.CODE_INIT_FAIL, String.valueOf(exception));
            }

            @Override
            public void onAsyncResponseSuccess(int taskId, String response) {
                BelbeTorConfig config;
                try {
                    // Expects a reply shaped like {"state":{"code":1,"msg":...},"data":{...}}.
                    JSONObject json = new JSONObject(response);
                    JSONObject state = json.getJSONObject("state");
                    // Any state code other than 1 fails init with the server's msg, or with empty
                    // text if msg is absent.
                    if (1 != state.getInt("code")) {
                        sdk.onInitResult(BelbeTorSDK.CODE_INIT_FAIL, state.optString("msg"));
                        return;
                    }
                    // Gson maps the data object onto BelbeTorConfig by field name.
                    config = new Gson().fromJson(json.getJSONObject("data").toString(), BelbeTorConfig.class);
                } catch (Exception e) {
                    // Covers malformed JSON, a missing state, code or data key, and Gson mapping
                    // errors.
                    sdk.onInitResult(BelbeTorSDK.CODE_INIT_FAIL, "init reply: " + e);
                    return;
                }
                // When a popup is present, sdkInit is not called on this path, so this handler
                // sends the listener no init result.
                if (null != config.getKefuPopup()) {
                    Intent intent = new Intent(activity, ActivityInitTipActivity.class);
                    // The popup value reaches the activity as the extra named popup.
                    intent.putExtra("popup", config.getKefuPopup());
                    activity.startActivity(intent);
                } else {
                    sdk.sdkInit();
                }
            }

            @Override
            public void onAsyncSendRequest(int taskId) {
            }
        });
        if (-1 == taskId)
            sdk.onInitResult(BelbeTorSDK.CODE_INIT_FAIL, "init not sent");
    }

    public void login(Activity activity) {
        BelbeTorSDK.getInstance().login();
    }

    public void logout() {
        BelbeTorSDK.getInstance().logout();
    }

    public void submitExtraData(BelbeTorUserExtraData data) {
        BelbeTorSDK.getInstance().submitExtraData(data);
    }

    /**
     * The order request and channel payment run in BelbeTorSDK.pay; the outcome arrives later
     * through the listener's onPayResult.
     */
    public void pay(Activity activity, BelbeTorPayParams params) {
        BelbeTorSDK.getInstance().pay(params);
    }

    /**
     * listener must be non-null; onGameExit runs at once on the calling thread.
     */
    public void exitGame(BelbeTorExitListener listener) {
        Log.d(TAG, "exitGame");
        listener.onGameExit();
    }

    /* 游戏activity的生命周期，交渠道SDK（悬浮窗） */

    public void onCreate(Activity activity) {
        WanSDK.getInstance().onCreate(activity);
    }

    public void onStart() {
        WanSDK.getInstance().onStart();
    }

    public void onRestart() {
        WanSDK.getInstance().onRestart();
    }

    public void onResume() {
        WanSDK.getInstance().onResume();
    }

    public void onPause() {
        WanSDK.getInstance().onPause();
    }

    public void onStop() {
        WanSDK.getInstance().onStop();
    }

    public void onDestroy() {
        WanSDK.getInstance().onDestroy();
    }

    /**
     * Forwarded so the channel SDK sees the game activity's results, and, in the two methods
     * below, its new intents and permission replies.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WanSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        WanSDK.getInstance().onNewIntent(intent);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        WanSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
