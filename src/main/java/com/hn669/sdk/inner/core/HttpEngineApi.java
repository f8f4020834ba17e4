/*
 * Process-wide singleton around one shared HttpEngine with three worker threads. init must run
 * first: it stores the application context, creates an engine when there is none or the old one
 * was shut down, and builds new conduits that hold the login state and the current user id. Each
 * request method builds its params, checks the engine and the connection, and hands the engine an
 * endpoint derived from the params class name. The page-link methods build GET URLs carrying the
 * current user, game and channel, without touching the engine.
 */
package com.hn669.sdk.inner.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.hn669.sdk.inner.WanSDK;
import com.hn669.sdk.inner.WanSDKConfiguration;
import com.hn669.sdk.inner.handler.SimpleAsyncResponseHandler;
import com.hn669.sdk.inner.params.AccountInfosRequestParams;
import com.hn669.sdk.inner.params.AccountInfosTokenRequestParams;
import com.hn669.sdk.inner.params.AlipayAuthRequestParams;
import com.hn669.sdk.inner.params.AlipayRealnameParams;
import com.hn669.sdk.inner.params.BindPhoneReuqestParams;
import com.hn669.sdk.inner.params.BoxLoginRequestParams;
import com.hn669.sdk.inner.params.CheckVersionRequestParams;
import com.hn669.sdk.inner.params.ConfigInfoRequestParams;
import com.hn669.sdk.inner.params.CreateOrderRequestParams;
import com.hn669.sdk.inner.params.CreatePlatformOrderRequestParams;
import com.hn669.sdk.inner.params.LoginRequestParams;
import com.hn669.sdk.inner.params.LogoutRequestParams;
import com.hn669.sdk.inner.params.ModifyPasswordReuqestParams;
import com.hn669.sdk.inner.params.PayChannelReuqestParams;
import com.hn669.sdk.inner.params.PlatformCoinDetailParams;
import com.hn669.sdk.inner.params.PlatformCoinRequestParams;
import com.hn669.sdk.inner.params.PushInfoRequestParams;
import com.hn669.sdk.inner.params.QuickRegisterRequestParams;
import com.hn669.sdk.inner.params.RegisterRequestParams;
import com.hn669.sdk.inner.params.RoleInfoRequestParams;
import com.hn669.sdk.inner.params.SendVerifyReuqestParams;
import com.hn669.sdk.inner.params.TencentLoginRequestParams;
import com.hn669.sdk.inner.params.UuidRequestParams;
import com.hn669.sdk.inner.params.bean.Goods;
import com.hn669.sdk.inner.params.bean.RoleInfo;
import com.hn669.sdk.inner.params.bean.RoleStatus;
import com.hn669.sdk.inner.params.bean.VerifyType;
import com.hn669.sdk.inner.utils.XmlUtils;

import java.io.IOException;

/**
 * The SDK's requests to its server. Each builds its request params and posts them through the
 * engine to <server>/<name>, name being the params class's name without its suffix; each returns
 * the task id, -1 when nothing was sent (no network, or the engine is destroyed or not created).
 */
public final class HttpEngineApi {

    /**
     * Worker count for a newly created engine; read only in init.
     */
    private static final int THREAD_SIZE = 3;

    /**
     * volatile, so a thread that sees a non-null instance in the unlocked check also sees a fully
     * constructed object.
     */
    private volatile static HttpEngineApi instance;

    /**
     * Set in init before any engine exists, so checkNetwork can always use it once it gets past
     * the engine test.
     */
    private Context mContext;

    /**
     * Stays referenced after destroy in its shut-down state; init replaces it only then, so a live
     * engine is kept across repeated init calls.
     */
    private HttpEngine mHttpEngine;

    /**
     * A new instance on every init; null before the first one, which isLoggedIn and currentUserId
     * treat as logged out with no user.
     */
    private HttpEngineConduits mEngineConduits;

    private HttpEngineApi() {
    }

    public static HttpEngineApi getInstance() {
        // The outer test skips locking once the instance exists; the inner one stops two threads
        // that both saw null from each making an instance.
        if (instance == null) {
            synchronized (HttpEngineApi.class) {
                if (instance == null) {
                    instance = new HttpEngineApi();
                }
            }
        }
        return instance;
    }

    /**
     * Creates a new engine, replacing a destroyed one, and the conduits.
     */
    public synchronized void init(WanSDKConfiguration configuration) {
        mContext = configuration.getApplicationContext();
        // A second init with a live engine keeps it, so queued tasks go on; after destroy a fresh
        // engine is made.
        if (mHttpEngine == null || mHttpEngine.isShutdown()) {
            mHttpEngine = new HttpEngine(THREAD_SIZE);
        }
        mEngineConduits = new HttpEngineConduits(mContext);
    }

    public HttpEngineConduits getEngineConduits() {
        return mEngineConduits;
    }

    public boolean isLoggedIn() {
        // False before init, because the conduits are still null.
        return mEngineConduits != null && mEngineConduits.isLoggedIn();
    }

    public void cancel(int taskId) {
        // Does nothing before init.
        if (mHttpEngine != null) {
            mHttpEngine.cancelTask(taskId);
        }
    }

    /**
     * Stops the engine: queued requests still finish, later ones are not sent (-1).
     */
    public synchronized void destroy() {
        if (mHttpEngine != null) {
            // The shut-down engine stays in the field, so checkNetwork sees isShutdown and refuses
            // new requests until the next init.
            mHttpEngine.shutdown();
        }
    }

    private String currentUserId() {
        // Before init the user-bound params are built with "" as the user id.
        return mEngineConduits == null ? "" : mEngineConduits.readCurrentLoginUserUID();
    }

    /**
     * <server>/<name>: LoginRequestParams -> login, SendVerifyReuqestParams -> sendVerify,
     * PlatformCoinDetailParams -> platformCoinDetail.
     */
    private static String url(Object params) {
        // The name comes from the runtime class, so a subclass of a params class yields the
        // subclass's own name.
        String name = params.getClass().getSimpleName();
        // Suffixes are tried in this order and only the first match is removed; "Params" comes
        // last so "LoginRequestParams" is not cut to "LoginRequest". AlipayRealnameParams matches
        // only "Params" and gives alipayRealname.
        for (String suffix : new String[]{"RequestParams", "ReuqestParams", "Params"}) {
            if (name.endsWith(suffix)) {
                name = name.substring(0, name.length() - suffix.length());
                break;
            }
        }
        // Only the first character is lowered: TencentLoginRequestParams gives tencentLogin,
        // UuidRequestParams gives uuid.
        return XmlUtils.getSdkServerUrl() + "/" + Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    /**
     * Without a network the handler hears onAsyncNetworkException (on the main thread, task id -1)
     * and nothing is posted.
     */
    private boolean checkNetwork(final SimpleAsyncResponseHandler<?> handler) {
        // A missing or shut-down engine gives false with no callback, unlike the offline case
        // below, so the handler then hears nothing.
        if (mHttpEngine == null || mHttpEngine.isShutdown()) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null with no active network; isConnected must be true, so a
        // network that is still connecting counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        if (handler != null) {
            // Posted to the main thread, so the handler runs there even when the request came from
            // a worker thread, and only after the request method has already returned -1.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The task id -1 matches what the refused request method returns.
                    handler.onAsyncNetworkException(-1, new IOException("No network connection"));
                }
            });
        }
        return false;
    }

    public int getPlatformConfig(SimpleAsyncResponseHandler<?> handler) {
        ConfigInfoRequestParams params = new ConfigInfoRequestParams();
        // The params are built before the network check, so their constructors run even when
        // nothing is posted.
        return checkNetwork(handler) ? mHttpEngine.getPlatformConfig(url(params), params, handler) : -1;
    }

    public int checkVersion(SimpleAsyncResponseHandler<?> handler) {
        CheckVersionRequestParams params = new CheckVersionRequestParams();
        return checkNetwork(handler) ? mHttpEngine.checkVersion(url(params), params, handler) : -1;
    }

    public int uploadRoleInfo(RoleInfo roleInfo, RoleStatus roleStatus, SimpleAsyncResponseHandler<?> handler) {
        // The status goes as String.valueOf(roleStatus), so a null status is sent as "null".
        RoleInfoRequestParams params = new RoleInfoRequestParams(currentUserId(), roleInfo, String.valueOf(roleStatus));
        return checkNetwork(handler) ? mHttpEngine.uploadRoleInfo(url(params), params, handler) : -1;
    }

    public int logout(SimpleAsyncResponseHandler<?> handler) {
        LogoutRequestParams params = new LogoutRequestParams(currentUserId());
        return checkNetwork(handler) ? mHttpEngine.logout(url(params), params, handler) : -1;
    }

    public int login(String username, String password, SimpleAsyncResponseHandler<?> handler) {
        // Plain password login: the encrypted flag is false.
        return login(username, password, false, handler);
    }

    /**
     * @param encrypted whether password is the encrypted one the server gave at the last login
     */
    public int login(String username, String password, boolean encrypted, SimpleAsyncResponseHandler<?> handler) {
        // The verify code is null here; loginByVerify sends a code with a null password instead,
        // and both use the engine's login call and the login endpoint.
        LoginRequestParams params = new LoginRequestParams(username, password, encrypted, null);
        return checkNetwork(handler) ? mHttpEngine.login(url(params), params, handler) : -1;
    }

    public int loginByVerify(String username, String verifyCode, SimpleAsyncResponseHandler<?> handler) {
        LoginRequestParams params = new LoginRequestParams(username, null, false, verifyCode);
        return checkNetwork(handler) ? mHttpEngine.login(url(params), params, handler) : -1;
    }

    public int thirdlogin(String code, SimpleAsyncResponseHandler<?> handler) {
        BoxLoginRequestParams params = new BoxLoginRequestParams(code);
        // Uses the engine's login handling but posts to boxLogin, the name taken from
        // BoxLoginRequestParams.
        return checkNetwork(handler) ? mHttpEngine.login(url(params), params, handler) : -1;
    }

    /**
     * 盒子登录前取uuid
     */
    public int getUuid(SimpleAsyncResponseHandler<?> handler) {
        UuidRequestParams params = new UuidRequestParams();
        return checkNetwork(handler) ? mHttpEngine.getUuid(url(params), params, handler) : -1;
    }

    public int txOnekeyLogin(String phone, String verifyToken, SimpleAsyncResponseHandler<?> handler) {
        TencentLoginRequestParams params = new TencentLoginRequestParams(phone, verifyToken);
        // The method name and the endpoint differ: this posts to tencentLogin through the engine's
        // tencentLogin call.
        return checkNetwork(handler) ? mHttpEngine.tencentLogin(url(params), params, handler) : -1;
    }

    public int register(String username, String password, SimpleAsyncResponseHandler<?> handler) {
        RegisterRequestParams params = new RegisterRequestParams(username, password);
        return checkNetwork(handler) ? mHttpEngine.register(url(params), params, handler) : -1;
    }

    public int quickRegister(SimpleAsyncResponseHandler<?> handler) {
        QuickRegisterRequestParams params = new QuickRegisterRequestParams();
        // Takes no caller values; anything the request holds comes from the params' own
        // constructor.
        return checkNetwork(handler) ? mHttpEngine.quickRegister(url(params), params, handler) : -1;
    }

    public int modifyPassword(String username, String oldPassword, String newPassword, SimpleAsyncResponseHandler<?> handler) {
        // The ReuqestParams suffix is one that url() strips, so this posts to modifyPassword.
        ModifyPasswordReuqestParams params = new ModifyPasswordReuqestParams(username, oldPassword, newPassword);
        return checkNetwork(handler) ? mHttpEngine.modifyPassword(url(params), params, handler) : -1;
    }

    public int getAccountInfosByPhone(String phone, String verifyCode, SimpleAsyncResponseHandler<?> handler) {
        AccountInfosRequestParams params = new AccountInfosRequestParams(phone, verifyCode);
        return checkNetwork(handler) ? mHttpEngine.getAccountInfosByPhone(url(params), params, handler) : -1;
    }

    public int getAccountInfosByToken(String userId, SimpleAsyncResponseHandler<?> handler) {
        // Takes the user id from the caller instead of currentUserId(), so it does not depend on
        // the conduits' login state.
        AccountInfosTokenRequestParams params = new AccountInfosTokenRequestParams(userId);
        return checkNetwork(handler) ? mHttpEngine.getAccountInfosByToken(url(params), params, handler) : -1;
    }

    public int sendPhoneVerifyCode(String phone, VerifyType type, SimpleAsyncResponseHandler<?> handler) {
        // The type goes as String.valueOf(type); a null type is sent as "null".
        SendVerifyReuqestParams params = new SendVerifyReuqestParams(phone, String.valueOf(type));
        return checkNetwork(handler) ? mHttpEngine.sendPhoneVerify(url(params), params, handler) : -1;
    }

    public int bindPhoneNumber(String phone, String verifyCode, String realName, String idCard, SimpleAsyncResponseHandler<?> handler) {
        // Binds to the currently logged-in user; before login the user id sent is "".
        BindPhoneReuqestParams params = new BindPhoneReuqestParams(currentUserId(), phone, verifyCode, realName, idCard);
        return checkNetwork(handler) ? mHttpEngine.bindPhoneNumber(url(params), params, handler) : -1;
    }

    public int alipayAuth(SimpleAsyncResponseHandler<?> handler) {
        AlipayAuthRequestParams params = new AlipayAuthRequestParams(currentUserId());
        return checkNetwork(handler) ? mHttpEngine.alipayAuth(url(params), params, handler) : -1;
    }

    public int alipayRealname(String authResult, SimpleAsyncResponseHandler<?> handler) {
        AlipayRealnameParams params = new AlipayRealnameParams(currentUserId(), authResult);
        // The authResult string is passed on unchanged, together with the current user id.
        return checkNetwork(handler) ? mHttpEngine.alipayRealname(url(params), params, handler) : -1;
    }

    public int getPayChannelInfo(Goods goods, SimpleAsyncResponseHandler<?> handler) {
        PayChannelReuqestParams params = new PayChannelReuqestParams(currentUserId(), goods);
        return checkNetwork(handler) ? mHttpEngine.getPayChannel(url(params), params, handler) : -1;
    }

    public int createOrder(int payType, Goods goods, SimpleAsyncResponseHandler<?> handler) {
        // payType is passed through as given, with no check of its range here.
        CreateOrderRequestParams params = new CreateOrderRequestParams(currentUserId(), payType, goods);
        return checkNetwork(handler) ? mHttpEngine.createOrder(url(params), params, handler) : -1;
    }

    public int platformCoin(Goods goods, SimpleAsyncResponseHandler<?> handler) {
        PlatformCoinRequestParams params = new PlatformCoinRequestParams(currentUserId(), goods);
        return checkNetwork(handler) ? mHttpEngine.platformCoin(url(params), params, handler) : -1;
    }

    public int platformCoinDetail(SimpleAsyncResponseHandler<?> handler) {
        PlatformCoinDetailParams params = new PlatformCoinDetailParams(currentUserId());
        // PlatformCoinDetailParams ends only in Params, so the endpoint is platformCoinDetail.
        return checkNetwork(handler) ? mHttpEngine.platformCoinDetail(url(params), params, handler) : -1;
    }

    public int createPlatCoinOrder(int payType, Goods goods, String number, SimpleAsyncResponseHandler<?> handler) {
        CreatePlatformOrderRequestParams params = new CreatePlatformOrderRequestParams(currentUserId(), payType, goods, number);
        // Posts to createPlatformOrder, not createPlatCoinOrder; number is a String passed on as
        // is.
        return checkNetwork(handler) ? mHttpEngine.createPlatCoinOrder(url(params), params, handler) : -1;
    }

    public int getGamePushInfo(RoleInfo roleInfo, SimpleAsyncResponseHandler<?> handler) {
        PushInfoRequestParams params = new PushInfoRequestParams(currentUserId(), roleInfo);
        // Posts to pushInfo, although the method is called getGamePushInfo.
        return checkNetwork(handler) ? mHttpEngine.getGamePushInfo(url(params), params, handler) : -1;
    }

    /**
     * Web pages of the server: <server>/page/<name>?userId=..&gameId=..&channelId=..
     */
    private String pageUrl(String name) {
        // Makes no engine or network check. Each value is URI-encoded, so a space becomes %20, and
        // before login the link reads ".../page/user?userId=&gameId=...".
        return XmlUtils.getSdkServerUrl() + "/page/" + name
                + "?userId=" + Uri.encode(currentUserId())
                + "&gameId=" + Uri.encode(WanSDK.getInstance().getGameId())
                + "&channelId=" + Uri.encode(XmlUtils.getSdkChannelId());
    }

    /**
     * The float menu's page for the given jump type; callers may append more "&key=value".
     */
    public String getFloatMenuUrl(String jumpType) {
        // jumpType is encoded too and comes after channelId, so any extra parameters go after it.
        return pageUrl("floatMenu") + "&jumpType=" + Uri.encode(jumpType);
    }

    public String getActivityHttpRequestUrl() {
        return pageUrl("activity");
    }

    public String getUserHttpRequestUrl() {
        return pageUrl("user");
    }

    public String getStrategyHttpRequestUrl() {
        return pageUrl("strategy");
    }

    public String getCustomServiceHttpRequestUrl() {
        // Same query parameters as the other pages; only the page name differs.
        return pageUrl("customService");
    }

    public String getGiftsHttpRequestUrl() {
        // Gives <server>/page/gifts with the current user, game and channel ids.
        return pageUrl("gifts");
    }
}
