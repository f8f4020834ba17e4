/*
 * Serves as the single entry point a game calls to set up and drive the SDK: it keeps the host
 * configuration, reports role data, starts the login and pay screens by intent, and forwards the
 * host activity's lifecycle events. init stores the configuration, builds a proxy listener by
 * reflection from a class named in the XML config, and has HttpEngineApi check versions and fetch
 * the platform config, whose result later decides several getters and fallbacks. Most public
 * methods call checkInitValue first, so init must run before them. Login state lives in
 * HttpEngineApi; this class only remembers the last uploaded role. destroy clears the
 * configuration and the singleton.
 */
package com.hn669.sdk.inner;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.hn669.sdk.inner.assist.CallbackObservable;
import com.hn669.sdk.inner.content.HNSSNAbsActivity;
import com.hn669.sdk.inner.content.HNSSNActivityListener;
import com.hn669.sdk.inner.core.HttpEngineApi;
import com.hn669.sdk.inner.core.HttpEngineConduits;
import com.hn669.sdk.inner.handler.SimpleAsyncResponseHandler;
import com.hn669.sdk.inner.params.CheckVersionResponseParams;
import com.hn669.sdk.inner.params.ConfigInfoResponseParams;
import com.hn669.sdk.inner.params.RoleInfoResponseParams;
import com.hn669.sdk.inner.params.bean.ConfigInfo;
import com.hn669.sdk.inner.params.bean.ExitPopup;
import com.hn669.sdk.inner.params.bean.Goods;
import com.hn669.sdk.inner.params.bean.RealNameInfo;
import com.hn669.sdk.inner.params.bean.RoleInfo;
import com.hn669.sdk.inner.params.bean.RoleStatus;
import com.hn669.sdk.inner.params.bean.State;
import com.hn669.sdk.inner.utils.ToolsUtils;
import com.hn669.sdk.inner.utils.WL;
import com.hn669.sdk.inner.utils.XmlUtils;

import java.util.Objects;

public final class WanSDK implements HNSSNActivityListener {

    private static final String TAG = WanSDK.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object;
     * destroyInstance sets it back to null so the next getInstance builds a fresh object.
     */
    private volatile static WanSDK instance = null;

    private WanSDKConfiguration configuration;

    /**
     * Last role passed to uploadRoleInfo while logged in; logout reads it to report a LOGOUT
     * status and then clears it.
     */
    private volatile RoleInfo mRoleInfo;

    /**
     * Built by reflection in init; it stays null if the configured class is missing or does not
     * implement the listener, and then every lifecycle forward and window call does nothing.
     */
    private HNSSNActivityListener hnssnProxyActivity;

    private WanSDK() {
    }

    public static WanSDK getInstance() {
        if (null == instance) {
            synchronized (WanSDK.class) {
                if (null == instance) {
                    instance = new WanSDK();
                }
            }
        }
        return instance;
    }

    private static void destroyInstance() {
        instance = null;
    }

    public final boolean isLoggedIn() {
        return HttpEngineApi.getInstance().isLoggedIn();
    }

    /**
     * Guards every operation that reads configuration; it fails with an exception instead of
     * letting a later null dereference happen.
     */
    private void checkInitValue() {
        if (null == configuration) {
            throw new IllegalArgumentException("WanSDK configuration is not be initialized.");
        }
    }

    public RoleInfo getmRoleInfo() {
        return mRoleInfo;
    }

    /**
     * Only the first configuration is kept, but each call still re-creates the proxy and passes
     * the given configuration to HttpEngineApi. The version check runs asynchronously, and its
     * data is cached only when the response reports success.
     */
    public synchronized void init(WanSDKConfiguration wanSDKConfiguration) {
        if (null == wanSDKConfiguration) {
            throw new IllegalArgumentException("WanSDK configuration can not be initialized with null");
        }
        // The XML values are parsed once; the proxy class name read on the next lines depends on
        // them.
        if(!XmlUtils.isInitFinished()){
            XmlUtils.parseConfigValue(wanSDKConfiguration.getApplicationContext());
        }
        if (null == this.configuration) {
            this.configuration = wanSDKConfiguration;
        } else {
            WL.w(TAG, "Try to initialize WanSDK which had already been initialized before. " +
                    "To re-init WanSDK with new configuration call WanSDK." +
                    "destroy() at first.");
        }
        Object proxy = ToolsUtils.createInstance(XmlUtils.getSdkHNSSNProxyActivityClass());
        if (proxy instanceof HNSSNActivityListener) {
            hnssnProxyActivity = (HNSSNActivityListener) proxy;
        }
        HttpEngineApi.getInstance().init(wanSDKConfiguration);

        HttpEngineApi.getInstance().checkVersion(new SimpleAsyncResponseHandler<CheckVersionResponseParams>(CheckVersionResponseParams.class) {
            @Override
            public void onAsyncResponseSuccess(int taskId, CheckVersionResponseParams responseParams) {
                if (null != responseParams && responseParams.isSuccess()) {
                    HttpEngineApi.getInstance().getEngineConduits().cacheVersionInfo(responseParams.getData());
                }
            }
        });
    }

    /**
     * Must run after init, because it reads configuration. A stored OAID is never replaced, so
     * this runs its lookup only while nothing non-empty has been saved.
     */
    private void initOaid(){
        HttpEngineConduits httpEngineConduits = HttpEngineApi.getInstance().getEngineConduits();
        if(TextUtils.isEmpty(httpEngineConduits.readCurrentOaid())){
            // Saved as-is when the device does not support OAID, so later calls see a non-empty
            // value and do not query again.
            String oaid = "empty";
            if(DeviceID.supportedOAID(configuration.getApplicationContext())){
                oaid = DeviceID.getOAID();
                // A single retry; if both reads are empty the empty value is saved, and the next
                // initOaid call tries again.
                if(TextUtils.isEmpty(oaid)){
                    oaid = DeviceID.getOAID();
                }
            }
            httpEngineConduits.saveCurrentOaid(oaid);
        }
    }

    /**
     * Registers the device identifier before anything that reads the OAID; a context that is not
     * an Application makes the cast fail, and the catch logs it and lets initialization go on.
     */
    public synchronized void init(WanSDKConfiguration wanSDKConfiguration, final WanSDKCallback callback) {
        try {
            DeviceIdentifier.register((Application) wanSDKConfiguration.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must come before initOaid, which dereferences the configuration set here.
        init(wanSDKConfiguration);
        initOaid();
        // Each outcome of the platform config request resets or stores the cached config, so
        // getters such as isShowQuickRegister never see a stale value from an earlier failed call.
        HttpEngineApi.getInstance().getPlatformConfig(new SimpleAsyncResponseHandler<ConfigInfoResponseParams>(ConfigInfoResponseParams.class) {
            @Override
            public void onAsyncException(int taskId, Exception exception) {
                super.onAsyncException(taskId, exception);
                HttpEngineApi.getInstance().getEngineConduits().setPlatformConfigInfo(null);
                if (callback != null) {
                    callback.onWanSDKException(exception);
                }
            }

            @Override
            public void onAsyncNetworkException(int taskId, Exception networkException) {
                super.onAsyncNetworkException(taskId, networkException);
                HttpEngineApi.getInstance().getEngineConduits().setPlatformConfigInfo(null);
                if (callback != null) {
                    callback.onWanSDKException(networkException);
                }
            }

            @Override
            public void onAsyncResponseSuccess(int taskId, ConfigInfoResponseParams responseParams) {
                if (null != responseParams && responseParams.isSuccess()) {
                    HttpEngineApi.getInstance().getEngineConduits().setPlatformConfigInfo(responseParams.getData());
                    if (null != callback) {
                        // Code 1 reports success. Any non-success response gives code 2, with the
                        // server message when one exists, or "init failed" when the response is
                        // null.
                        callback.onWanSDKResponse(1, responseParams.getState().getMsg(), null);
                    }
                } else {
                    HttpEngineApi.getInstance().getEngineConduits().setPlatformConfigInfo(null);
                    if (null != callback) {
                        String msg = "init failed";
                        if (null != responseParams) {
                            msg = responseParams.getState().getMsg();
                        }
                        callback.onWanSDKResponse(2, msg, null);
                    }
                }
            }
        });
    }

    /**
     * 是否显示 快速注册按钮。
     * 优先获取网络配置，如果没有网络配置则使用代码配置。
     * 失败则默认返回false.
     */
    public boolean isShowQuickRegister() {
        // Example: openGuest 0 gives false and 3 gives true; a null openGuest or a null config
        // falls through to the code setting.
        ConfigInfo configInfo = getPlatformConfigInfo();
        if (configInfo != null) {
            Integer openGuest = configInfo.isOpenGuest();
            if (openGuest != null) {
                return openGuest > 0;
            }
        }

        if (configuration != null) {
            return configuration.isShowQuickRegister;
        }

        return false;
    }

    /**
     * Start to login operation, because of the callback be needed, so current sdk
     * open the intent by the inner action in order to jump to login activity.
     */
    public void login(WanSDKCallback callback) {
        // The callback is stored globally rather than passed in the intent, so the login activity
        // reports through CallbackObservable; a later login call replaces it.
        checkInitValue();
        // set callback for user login result
        CallbackObservable.getInstance().setLoginCallbackObserver(callback);
        // jump to the activity using inner action
        Intent intent = new Intent("inner.intent.action.START_LOGIN_ACTIVITY");
        // restrict the intent to this application's package
        intent.setPackage(configuration.getApplicationContext().getPackageName());
        // Tells the login activity which page to show first; pay sends no such extra when it
        // reuses the same action.
        intent.putExtra("login_init_position", "login_init_account");
        // set FLAG_ACTIVITY_NEW_TASK in order to open the activity in application
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        configuration.getApplicationContext().
                startActivity(intent);
    }


    /**
     * The order matters: closeWindow and the role upload both need the user to still be logged in,
     * so they run before HttpEngineApi.logout clears the session.
     */
    public void logout() {
        checkInitValue();
        closeWindow();
        if (null != mRoleInfo) {
            // A clone is uploaded because uploadRoleInfo stores its argument in mRoleInfo, which
            // is cleared on the next line.
            uploadRoleInfo(mRoleInfo.clone(), RoleStatus.LOGOUT, null);
            mRoleInfo = null;
        }
        HttpEngineApi.getInstance().logout(null);
        // Clears the stored user id after the session ends.
        HttpEngineApi.getInstance().getEngineConduits().saveCurrentLoginUserUID("");

    }

    /**
     * A null role returns at once, with no init check and no callback. Otherwise the role is
     * remembered before the request is sent, whatever the server later answers.
     */
    public void uploadRoleInfo(RoleInfo roleInfo, RoleStatus roleStatus, WanSDKCallback callback) {
        if (null == roleInfo) {
            return;
        }
        this.checkInitValue();
        if (this.isLoggedIn()) {
            mRoleInfo = roleInfo;
            HttpEngineApi.getInstance().uploadRoleInfo(roleInfo, roleStatus, new Callback(callback));
        } else {
            WL.w(TAG, "uploadRoleInfo ---> The user is not logged in yet.");
            if (null != callback) {
                // Code 4 means not logged in; pay uses the same code.
                callback.onWanSDKResponse(4, "The user is not logged in yet.", null);
            }
        }
    }

    /**
     * Use uploadRoleInfo(RoleInfo roleInfo, RoleStatus status, WanSDKCallback callback) instead,
     * the param status is needed, which can be assigned with RoleStatus.UNKNOWN if the status is unknown.
     */
    @Deprecated
    public void uploadRoleInfo(RoleInfo roleInfo, WanSDKCallback callback) {
        uploadRoleInfo(roleInfo, RoleStatus.UNKNOWN, callback);
    }

    /**
     * Three outcomes: not logged in gives code 4; when real-name certification is required before
     * payment, the login activity opens with the goods so the user can certify first; otherwise
     * the pay activity opens.
     */
    public void pay(Goods goods, WanSDKCallback callback) {
        this.checkInitValue();
        if (this.isLoggedIn()) {
            RealNameInfo realNameInfo = HttpEngineApi.getInstance().getEngineConduits().getRealnameInfo();
            if (realNameInfo != null && realNameInfo.isNeedRealNameCertifiesBeforePayment()) {
                // On this path the pay callback is not registered, so the callback given here is
                // never called.
                Intent intent = new Intent("inner.intent.action.START_LOGIN_ACTIVITY");
                intent.setPackage(this.configuration.getApplicationContext().getPackageName());
                intent.putExtra("goods", goods);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.configuration.getApplicationContext().startActivity(intent);
            } else {
                // Registered before the activity starts so the pay screen can find it when it
                // reports a result.
                CallbackObservable.getInstance().setPayCallbackObserver(callback);
                Intent intent = new Intent("inner.intent.action.START_PAY_ACTIVITY");
                intent.setPackage(this.configuration.getApplicationContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("goods", goods);
                this.configuration.getApplicationContext().startActivity(intent);
            }
        } else {
            WL.w(TAG, "pay ---> The user is not logged in yet.");
            if (null != callback) {
                callback.onWanSDKResponse(4, "The user is not logged in yet.", null);
            }
        }
    }

    /**
     * A reference held from before destroy keeps a null configuration, so its guarded methods
     * throw. getInstance returns a new object with no proxy or role, which needs init again.
     */
    public synchronized void destroy() {
        HttpEngineApi.getInstance().destroy();
        if (null != configuration) {
            configuration = null;
            WL.d(TAG, "Destroy WanSDK configuration");
        }
        destroyInstance();
    }

    public void queryPreventAddictionInfo(WanSDKCallback callback) {
        this.checkInitValue();
        if (null != callback) {
            // A logged-in user with no real-name info stored gets null data.
            if (this.isLoggedIn()) {
                callback.onWanSDKResponse(1, "query success.", Objects.toString(HttpEngineApi.getInstance().getEngineConduits().getRealnameInfo(), null));
            } else {
                // Unlike upload and pay, the not-logged-in case here uses code 1000. With a null
                // callback nothing happens.
                callback.onWanSDKResponse(1000, "The user is not logged in yet.", null);
            }
        }
    }


    /**
     * Only a proxy that is an HNSSNAbsActivity can show the float window; any other proxy is
     * silently skipped.
     */
    public void openWindow() {
        this.checkInitValue();
        if (this.isLoggedIn()) {
            WL.d(TAG, "openWindow ---> ");
            if (hnssnProxyActivity instanceof HNSSNAbsActivity)
                ((HNSSNAbsActivity) hnssnProxyActivity).openFloatWindow();
        } else {
            WL.w(TAG, "openWindow ---> The user is not logged in yet.");
        }
    }

    /**
     * The content view opens only when the engine flag allows it as well as login; the two debug
     * lines log both conditions to help trace why it did not open.
     */
    public void openWindowContent() {
        this.checkInitValue();
        if (this.isLoggedIn()) {
            final HttpEngineConduits httpEngineConduits = HttpEngineApi.getInstance().getEngineConduits();
            WL.d(TAG, "openWindowContent ---> " + httpEngineConduits.isOpenWindowContentView());
            WL.d(TAG, "openWindowContent ---> " + (hnssnProxyActivity instanceof HNSSNAbsActivity));
            if (httpEngineConduits.isOpenWindowContentView()) {
                if (hnssnProxyActivity instanceof HNSSNAbsActivity)
                    ((HNSSNAbsActivity) hnssnProxyActivity).openFloatWindowContent();
            }
        } else {
            WL.w(TAG, "openWindow ---> The user is not logged in yet.");
        }
    }

    /**
     * logout calls this before ending the session, so the float window is closed while the login
     * check still passes.
     */
    public void closeWindow() {
        this.checkInitValue();
        if (this.isLoggedIn()) {
            WL.d(TAG, "closeWindow ---> ");
            if (hnssnProxyActivity instanceof HNSSNAbsActivity)
                ((HNSSNAbsActivity) hnssnProxyActivity).closeFloatWindow();
        } else {
            WL.w(TAG, "closeWindow ---> The user is not logged in yet.");
        }
    }

    /**
     * Hands the role to the proxy so it can start its message push; if not logged in, this only
     * logs a warning.
     */
    public void startPushWindowMessageTask(RoleInfo roleInfo) {
        this.checkInitValue();
        if (this.isLoggedIn()) {
            WL.d(TAG, "startPushWindowMessageTask ---> ");
            if (hnssnProxyActivity instanceof HNSSNAbsActivity)
                ((HNSSNAbsActivity) hnssnProxyActivity).startPushWindowMessageTask(roleInfo);
        } else {
            WL.w(TAG, "startPushWindowMessageTask ---> The user is not logged in yet.");
        }
    }

    /**
     * 推出app，显示广告的方式
     */
    public void exitApp(Activity activity) {

        // The URL is an empty string when no platform config or exit popup exists; the factory is
        // still called with it.
        String url = getExitAppAdvertImageUrl();

        // The factory class is created anew on each call from the name in the XML config; if it is
        // missing or of the wrong type, no dialog is shown and the host gets no signal.
        Object factory = ToolsUtils.createInstance(XmlUtils.getSdkFactoryClass());
        if (factory instanceof IWanSDKFactory) {
            ((IWanSDKFactory) factory).showExitAppDialog(activity, url);
        } else {
            WL.i(TAG, "exitApp ----> object instance is null.");

        }

    }


    private String getExitAppAdvertImageUrl() {
        String url = "";
        // Goes through getInstance rather than this, which gives the same result since the config
        // lives in HttpEngineApi.
        ConfigInfo configInfo = getInstance().getPlatformConfigInfo();
        if (configInfo != null) {
            ExitPopup popUp = configInfo.getExitPopup();
            if (popUp != null) {
                url = popUp.getImageUrl();
            }
        }
        return url;
    }

    @Override
    public void onCreate(Activity activity) {
        // Logs whether a proxy exists, since with no proxy this and every other forward does
        // nothing.
        WL.d(TAG, (hnssnProxyActivity != null) + "..");

        if (null != hnssnProxyActivity) {
            hnssnProxyActivity.onCreate(activity);
        }

    }

    @Override
    public void onStart() {
        WL.w(TAG, "onStart ---> ");
        if (null != hnssnProxyActivity) {
            hnssnProxyActivity.onStart();
        }
    }

    @Override
    public void onRestart() {
        if (null != hnssnProxyActivity) {
            hnssnProxyActivity.onRestart();
        }
    }

    @Override
    public void onResume() {
        if (null != hnssnProxyActivity) {
            hnssnProxyActivity.onResume();
        }
    }

    @Override
    public void onPause() {
        if (null != hnssnProxyActivity) {
            hnssnProxyActivity.onPause();
        }
    }

    @Override
    public void onStop() {
        if (null != hnssnProxyActivity) {
            hnssnProxyActivity.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (null != hnssnProxyActivity) {
            hnssnProxyActivity.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (null != hnssnProxyActivity) {
            hnssnProxyActivity.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (null != hnssnProxyActivity) {
            hnssnProxyActivity.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != hnssnProxyActivity) {
            hnssnProxyActivity.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (null != hnssnProxyActivity) {
            hnssnProxyActivity.onBackPressed();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (null != hnssnProxyActivity) {
            hnssnProxyActivity.onNewIntent(intent);
        }
    }

    /**
     * Adapts HttpEngineApi's role upload results to the game callback; network and other failures
     * both become onWanSDKException.
     */
    private static final class Callback extends SimpleAsyncResponseHandler<RoleInfoResponseParams> {

        private final WanSDKCallback callback;

        Callback(WanSDKCallback callback) {
            super(RoleInfoResponseParams.class);
            this.callback = callback;
        }

        @Override
        public void onAsyncException(int taskId, Exception exception) {
            super.onAsyncException(taskId, exception);
            if (null != this.callback) {
                this.callback.onWanSDKException(exception);
            }
        }

        @Override
        public void onAsyncNetworkException(int taskId, Exception networkException) {
            super.onAsyncNetworkException(taskId, networkException);
            if (null != this.callback) {
                this.callback.onWanSDKException(networkException);
            }
        }

        @Override
        public void onAsyncResponseSuccess(int taskId, RoleInfoResponseParams responseParams) {
            // A null response produces no callback at all. Otherwise the server's own state code
            // and message are passed through unchanged, rather than the fixed codes used
            // elsewhere.
            if (null != this.callback && null != responseParams) {
                State state = responseParams.getState();
                this.callback.onWanSDKResponse(state.getCode(), state.getMsg(), null);
            }
        }
    }

    /**
     * 获取平台配置
     */
    public ConfigInfo getPlatformConfigInfo() {
        // Null until the platform config request in init succeeds, and reset to null whenever that
        // request fails.
        return HttpEngineApi.getInstance().getEngineConduits().getPlatformConfigInfo();
    }

    /**
     * 小程序原始 id
     */
    public String getAppletOriginalId() {
        // Checked in order: the platform config, then the XML value, then a fixed placeholder, so
        // the result is never empty.
        String original = "";
        ConfigInfo configInfo = getPlatformConfigInfo();
        if (null != configInfo) {
            original = configInfo.getWxAppletOriginalId();
        }
        if (TextUtils.isEmpty(original)) {
            original = XmlUtils.getAppletOriginalId();
        }

        if (TextUtils.isEmpty(original)) {
            //给个默认值。应该配置里一定有。以防拿不到。
            original = "YOUR_WX_APPLET_ORIGINAL_ID";
        }
        return original;
    }

    /**
     * 获取游戏id
     */
    public String getGameId() {
        // Returns "0" only when the SDK has no configuration; otherwise it returns whatever the
        // configuration holds.
        String gamId = "0";
        if (configuration != null) {
            gamId = configuration.getGameId();
        }
        return gamId;

    }

    /**
     * 微信应用appId
     */
    public String getWeChatAppId() {
        // Falls back to the literal "unkown" when the platform config is missing or has no app id.
        String weChatAppId = "";
        ConfigInfo configInfo = getPlatformConfigInfo();
        if (null != configInfo) {
            weChatAppId = configInfo.getWxAppId();
        }
        if (TextUtils.isEmpty(weChatAppId)) {
            weChatAppId = "unkown";
        }

        return weChatAppId;
    }

    /**
     * 字节流上报渠道
     */
    public String getTouTiaoChannel() {
        final String ttChannel;
        final String ttChannelName = "tt_channel";
        // Uses configuration without checkInitValue, so calling this before init or after destroy
        // throws a NullPointerException. The contains check and the "" default both return an
        // empty string when the key is absent.
        SharedPreferences sharedPreferences = configuration.getApplicationContext().getSharedPreferences("wansdksy", Context.MODE_PRIVATE);
        if (sharedPreferences.contains(ttChannelName)) {
            ttChannel = sharedPreferences.getString(ttChannelName, "");
        } else {
            ttChannel = "";
        }

        return ttChannel;
    }

}
