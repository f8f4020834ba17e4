/*
 * Runs the platform flow for the game. init loads the asset settings, sdkInit starts the channel
 * SDK, login sends the channel login result to the platform server to get a token, and pay places
 * a platform order before paying through the channel SDK. Every result goes to the one
 * BelbeTorInitListener saved by init; before init the listener is null and results are only
 * logged. The login callback and auth share belbeTorToken and switchingAccount, and the token is
 * cleared on an account switch, on logout and at the start of each auth. Until init loads the
 * settings, every setting getter returns its default.
 */
package com.belbetor.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.belbetor.sdk.http.handler.AsyncResponseHandler;
import com.belbetor.sdk.log.Log;
import com.belbetor.sdk.platform.BelbeTorInitListener;
import com.belbetor.sdk.verify.BelbeTorOrder;
import com.belbetor.sdk.verify.BelbeTorProxy;
import com.belbetor.sdk.verify.BelbeTorToken;
import com.hn669.sdk.inner.WanSDK;
import com.hn669.sdk.inner.WanSDKCallback;
import com.hn669.sdk.inner.WanSDKConfiguration;
import com.hn669.sdk.inner.params.bean.Goods;
import com.hn669.sdk.inner.params.bean.RoleInfo;
import com.hn669.sdk.inner.params.bean.RoleStatus;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 平台SDK核心：持有assets中的配置、平台配置与登录token，驱动渠道SDK(WanSDK)，
 * 把结果交给游戏的 BelbeTorInitListener
 */
public final class BelbeTorSDK {

    private static final String TAG = BelbeTorSDK.class.getSimpleName();

    /** assets中的平台SDK配置 */
    private static final String SETTINGS_ASSET = "belbetor_config.properties";

    public static final int CODE_INIT_SUCCESS = 1;
    public static final int CODE_INIT_FAIL = 2;
    public static final int CODE_LOGIN_SUCCESS = 4;
    public static final int CODE_LOGIN_FAIL = 5;
    public static final int CODE_PAY_SUCCESS = 10;
    public static final int CODE_PAY_FAIL = 11;

    /** WanSDK登录回调：1 成功，5 悬浮窗中切换账号，其他为取消或失败 */
    private static final int WAN_LOGIN_SUCCESS = 1;
    private static final int WAN_SWITCH_ACCOUNT = 5;
    /** WanSDK支付回调：1 成功，5 结果未知（浏览器、小程序支付），其他为取消或失败 */
    private static final int WAN_PAY_SUCCESS = 1;
    private static final int WAN_PAY_UNKNOWN = 5;

    private static BelbeTorSDK instance;

    /**
     * Filled by init; every int and URL getter at the bottom reads from it.
     */
    private final Properties settings = new Properties();

    private Activity context;

    private BelbeTorInitListener listener;

    private BelbeTorToken belbeTorToken;

    /** 悬浮窗切换账号后，直到登录成功都按切换账号回调 */
    private boolean switchingAccount;

    /**
     * Kept as one field so the switch branch can pass this same callback to login again.
     */
    private final WanSDKCallback loginCallback = new WanSDKCallback() {
        @Override
        public void onWanSDKResponse(int code, String msg, String data) {
            Log.d(TAG, "login ---> code: " + code + " msg: " + msg);
            if (WAN_LOGIN_SUCCESS == code) {
                auth(data);
            } else if (WAN_SWITCH_ACCOUNT == code) {
                // Set before the re-login so that a successful auth calls onSwitchAccount instead
                // of onLoginResult.
                switchingAccount = true;
                belbeTorToken = null;
                // 旧账号先从渠道SDK退出，再打开登录界面
                WanSDK.getInstance().logout();
                // this is loginCallback itself, so the new account's login result comes back
                // through this same method.
                WanSDK.getInstance().login(this);
            } else {
                onLoginFailed(msg);
            }
        }

        @Override
        public void onWanSDKException(Exception e) {
            onLoginFailed(String.valueOf(e));
        }
    };

    private BelbeTorSDK() {
    }

    /**
     * Creates the single instance on the first call; every caller then shares its listener, token
     * and settings.
     */
    public static BelbeTorSDK getInstance() {
        if (null == instance)
            instance = new BelbeTorSDK();
        return instance;
    }

    /**
     * 记下游戏的activity和回调，读取assets中的配置
     */
    public void init(Activity activity, BelbeTorInitListener listener) throws IOException {
        this.context = activity;
        this.listener = listener;
        // A missing asset throws IOException here; BelbeTorPlatform.init catches it and reports
        // CODE_INIT_FAIL. Properties.load reads ISO-8859-1, so other characters need unicode
        // escapes.
        InputStream in = activity.getAssets().open(SETTINGS_ASSET);
        try {
            // load adds to the same Properties, so a second init keeps earlier keys that the new
            // file does not overwrite.
            settings.load(in);
        } finally {
            in.close();
        }
    }

    /**
     * 平台配置取得后（有客服弹窗时在弹窗关闭后）初始化渠道SDK
     */
    public void sdkInit() {
        // parseBoolean gives true only for the text true, in any case; a missing key gives false.
        WanSDKConfiguration configuration = new WanSDKConfiguration(context, getChannelSdkId(),
                Boolean.parseBoolean(settings.getProperty("showQuickRegister")));
        WanSDK.getInstance().init(configuration, new WanSDKCallback() {
            @Override
            public void onWanSDKResponse(int code, String msg, String data) {
                // The channel SDK's code 1 becomes CODE_INIT_SUCCESS; any other code becomes
                // CODE_INIT_FAIL and keeps its message.
                onInitResult(1 == code ? CODE_INIT_SUCCESS : CODE_INIT_FAIL, msg);
            }

            @Override
            public void onWanSDKException(Exception e) {
                onInitResult(CODE_INIT_FAIL, String.valueOf(e));
            }
        });
        // 悬浮窗等依附于游戏activity
        WanSDK.getInstance().onCreate(context);
    }

    /**
     * Public so BelbeTorPlatform can report config-request failures through the same logged
     * listener path.
     */
    public void onInitResult(int code, String msg) {
        Log.d(TAG, "onInitResult ---> code: " + code + " msg: " + msg);
        if (null != listener)
            listener.onInitResult(code, msg);
    }

    public void login() {
        // A login the game starts always counts as a normal login, even if an earlier switch never
        // completed.
        switchingAccount = false;
        WanSDK.getInstance().login(loginCallback);
    }

    /**
     * 渠道登录结果交平台服务器验证，换取平台token
     */
    private void auth(String payload) {
        // 验证失败时不留下之前账号的token
        belbeTorToken = null;
        // A taskId of -1 is handled below as not sent; the handler delivers every other outcome.
        int taskId = BelbeTorProxy.auth(payload, new AsyncResponseHandler() {
            @Override
            public void onAsyncCancel(int taskId) {
                onLoginFailed("auth canceled");
            }

            @Override
            public void onAsyncException(int taskId, Exception exception) {
                onLoginFailed(String.valueOf(exception));
            }

            @Override
            public void onAsyncResponseSuccess(int taskId, String response) {
                // The token is stored and reported only when isSuccess is true; otherwise
                // belbeTorToken stays null and the listener gets CODE_LOGIN_FAIL.
                BelbeTorToken token = BelbeTorProxy.parseAuthResult(response);
                if (!token.isSuccess()) {
                    onLoginFailed("auth failed");
                    return;
                }
                belbeTorToken = token;
                if (switchingAccount) {
                    // Cleared before notifying, so a later ordinary auth reports through
                    // onLoginResult.
                    switchingAccount = false;
                    if (null != listener)
                        listener.onSwitchAccount(token);
                } else if (null != listener) {
                    listener.onLoginResult(CODE_LOGIN_SUCCESS, token);
                }
            }

            @Override
            public void onAsyncSendRequest(int taskId) {
            }
        });
        if (-1 == taskId)
            onLoginFailed("auth not sent");
    }

    /**
     * Every failure gives the listener a new empty BelbeTorToken rather than null. A failed switch
     * also ends here, and switchingAccount stays set until login or a successful auth.
     */
    private void onLoginFailed(String msg) {
        Log.e(TAG, "login failed: " + msg);
        if (null != listener)
            listener.onLoginResult(CODE_LOGIN_FAIL, new BelbeTorToken());
    }

    /**
     * The token is cleared after the channel logout and before the listener is told;
     * switchingAccount is not touched.
     */
    public void logout() {
        WanSDK.getInstance().logout();
        belbeTorToken = null;
        if (null != listener)
            listener.onLogout();
    }

    /**
     * 角色数据交渠道SDK上报，数据类型 2 创建角色，3 进入游戏，4 更新角色数据
     */
    public void submitExtraData(BelbeTorUserExtraData data) {
        // Fields are copied one by one; the int server ID becomes text, for example 12 becomes
        // "12".
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId(data.getRoleID());
        roleInfo.setRoleName(data.getRoleName());
        roleInfo.setRoleLevel(data.getRoleLevel());
        roleInfo.setServerId(String.valueOf(data.getServerID()));
        roleInfo.setServerName(data.getServerName());
        RoleStatus status;
        // Any other data type, such as 1 or 5, is still uploaded, with RoleStatus.UNKNOWN.
        switch (data.getDataType()) {
        case 2:
            status = RoleStatus.CREATE_ROLE;
            break;
        case 3:
            status = RoleStatus.ENTER_SERVER;
            break;
        case 4:
            status = RoleStatus.LEVEL_UP;
            break;
        default:
            status = RoleStatus.UNKNOWN;
        }
        // The upload result is only logged; the game gets no callback for it.
        WanSDK.getInstance().uploadRoleInfo(roleInfo, status, new WanSDKCallback() {
            @Override
            public void onWanSDKResponse(int code, String msg, String data) {
                Log.d(TAG, "uploadRoleInfo ---> code: " + code + " msg: " + msg);
            }

            @Override
            public void onWanSDKException(Exception e) {
                Log.e(TAG, "uploadRoleInfo ---> " + e);
            }
        });
        // 有角色后开始拉取悬浮窗推送消息
        WanSDK.getInstance().startPushWindowMessageTask(roleInfo);
    }

    /**
     * 向平台服务器下单，再由渠道SDK支付；渠道支付后查询订单状态
     */
    public void pay(final BelbeTorPayParams params) {
        // If getOrder returns -1, the game gets CODE_PAY_FAIL with a not-logged-in message; every
        // other outcome runs through this handler.
        int taskId = BelbeTorProxy.getOrder(params, new AsyncResponseHandler() {
            @Override
            public void onAsyncCancel(int taskId) {
                onPayResult(CODE_PAY_FAIL, "order canceled");
            }

            @Override
            public void onAsyncException(int taskId, Exception exception) {
                onPayResult(CODE_PAY_FAIL, String.valueOf(exception));
            }

            @Override
            public void onAsyncResponseSuccess(int taskId, String response) {
                BelbeTorOrder order = BelbeTorProxy.parseOrderResult(response);
                // An empty or null order ends the flow with CODE_PAY_FAIL before the channel
                // payment opens.
                if (TextUtils.isEmpty(order.getOrder())) {
                    onPayResult(CODE_PAY_FAIL, "order failed");
                    return;
                }
                // Stored on params so that queryOrderResult and onPurchaseResult can report this
                // order.
                params.setOrderID(order.getOrder());
                Goods goods = new Goods();
                goods.setOrderId(order.getOrder());
                goods.setGoodsId(params.getProductId());
                goods.setGoodsName(params.getProductName());
                goods.setGoodsDesc(params.getProductDesc());
                goods.setGoodsPrice(params.getPrice() / 100f);
                goods.setExtension(params.getExtension());
                WanSDK.getInstance().pay(goods, new WanSDKCallback() {
                    @Override
                    public void onWanSDKResponse(int code, String msg, String data) {
                        Log.d(TAG, "pay ---> code: " + code + " msg: " + msg);
                        // 渠道报成功或结果未知时以平台服务器的订单状态为准
                        if (WAN_PAY_SUCCESS == code || WAN_PAY_UNKNOWN == code)
                            BelbeTorProxy.queryOrderResult(params);
                        else
                            onPayResult(CODE_PAY_FAIL, msg);
                    }

                    @Override
                    public void onWanSDKException(Exception e) {
                        onPayResult(CODE_PAY_FAIL, String.valueOf(e));
                    }
                });
            }

            @Override
            public void onAsyncSendRequest(int taskId) {
            }
        });
        if (-1 == taskId)
            onPayResult(CODE_PAY_FAIL, "The user not logined.");
    }

    /**
     * 订单状态查询的最终结果
     */
    public void onPurchaseResult(BelbeTorPayParams params) {
        if (params.isPaySuccess())
            onPayResult(CODE_PAY_SUCCESS, params.getOrderID());
        else
            onPayResult(CODE_PAY_FAIL, "order not paid: " + params.getOrderID());
    }

    private void onPayResult(int code, String msg) {
        Log.d(TAG, "onPayResult ---> code: " + code + " msg: " + msg);
        if (null != listener)
            listener.onPayResult(code, msg);
    }

    public Context getContext() {
        return context;
    }

    public BelbeTorToken getBelbeTorToken() {
        return belbeTorToken;
    }

    /**
     * Like the other int getters, a missing or non-numeric value reads as 0.
     */
    public int getAppID() {
        return intSetting("appID");
    }

    public int getCurrChannel() {
        return intSetting("channelID");
    }

    public int getSubChannel() {
        return intSetting("subChannelID");
    }

    public int getSDKVersionCode() {
        return intSetting("sdkVersionCode");
    }

    /**
     * String settings fall back to empty text when the key is absent.
     */
    public String getChannelSdkId() {
        return settings.getProperty("channelSdkId", "");
    }

    public String getInitURL() {
        return settings.getProperty("initURL", "");
    }

    public String getAuthURL() {
        return settings.getProperty("authURL", "");
    }

    public String getOrderURL() {
        return settings.getProperty("orderURL", "");
    }

    /**
     * Trims first, so " 1001 " parses as 1001; text such as "10a", or a value outside the int
     * range, falls back to 0.
     */
    private int intSetting(String key) {
        try {
            return Integer.parseInt(settings.getProperty(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
