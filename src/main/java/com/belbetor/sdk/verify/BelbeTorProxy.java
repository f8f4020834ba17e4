package com.belbetor.sdk.verify;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.belbetor.sdk.BelbeTorPayParams;
import com.belbetor.sdk.BelbeTorSDK;
import com.belbetor.sdk.http.HttpEngine;
import com.belbetor.sdk.http.handler.AsyncResponseHandler;
import com.belbetor.sdk.http.params.DevicePushTokenRequestParams;
import com.belbetor.sdk.http.params.LoginRequestParams;
import com.belbetor.sdk.http.params.OrderInfoRequestParams;
import com.belbetor.sdk.log.Log;
import com.belbetor.sdk.utils.AndroidEmulatorChecker;
import com.belbetor.sdk.utils.DeviceUtil;
import com.belbetor.sdk.utils.BelbeTorGUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the login, order and push requests for HttpEngine and turns its JSON replies into token
 * and order objects.
 */
public class BelbeTorProxy {

    /** 定义日志标记 */
    private final static String TAG = BelbeTorProxy.class.getSimpleName();

    /**
     * Returns whatever HttpEngine.login returns; the reply is delivered to handler and can be read
     * with parseAuthResult.
     */
    public static int auth(String payload, AsyncResponseHandler handler) {
        LoginRequestParams loginParams = new LoginRequestParams();
        loginParams.setAppID(String.valueOf(BelbeTorSDK.getInstance().getAppID()));
        loginParams.setChannelID(String.valueOf(BelbeTorSDK.getInstance().getCurrChannel()));
        loginParams.setSubChannelID(String.valueOf(BelbeTorSDK.getInstance().getSubChannel()));
        loginParams.setExtension(payload);
        loginParams.setSdkVersionCode(BelbeTorSDK.getInstance().getSDKVersionCode());
        loginParams.setDeviceID(BelbeTorGUtils.getDeviceID(BelbeTorSDK.getInstance().getContext()));
        // Missing oaid or quick_id entries are sent as empty strings, never null. getOrder reads
        // the same file and keys, so keep both in step.
        SharedPreferences sharedPreferences = BelbeTorSDK.getInstance().getContext().getSharedPreferences("wansdksy", Context.MODE_PRIVATE);
        loginParams.setOaid(sharedPreferences.getString("oaid", ""));
        loginParams.setQuickid(sharedPreferences.getString("quick_id", ""));
        loginParams.setMacAddress(DeviceUtil.getMacAddress(BelbeTorSDK.getInstance().getContext()));
        String imei = DeviceUtil.getIMEI(BelbeTorSDK.getInstance().getContext());
        // A null or empty IMEI is sent as an empty string.
        loginParams.setImei(TextUtils.isEmpty(imei) ? "" : imei);
        loginParams.setIsEmulator(String.valueOf(AndroidEmulatorChecker.isAndroidEmulator()));
        return HttpEngine.getInstance().login(BelbeTorSDK.getInstance().getAuthURL(), loginParams, handler);
    }

    /**
     * If the put fails, the empty object "{}" is returned.
     */
    private static String generateExtension() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("subChannelID", String.valueOf(BelbeTorSDK.getInstance().getSubChannel()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Returns -1 without sending anything when no login token exists, so callers must log in
     * first. The order request goes to the auth URL, not the order URL.
     */
    public static int getOrder(BelbeTorPayParams mToolsPayParams, AsyncResponseHandler handler) {
        BelbeTorToken mToolsToken = BelbeTorSDK.getInstance().getBelbeTorToken();
        if (null == mToolsToken) {
            Log.e("BelbeTorSDK", "The user not logined. the token is null");
            return -1;
        }
        OrderInfoRequestParams orderInfoRequestParams = new OrderInfoRequestParams();
        orderInfoRequestParams.setAppID(String.valueOf(BelbeTorSDK.getInstance().getAppID()));
        orderInfoRequestParams.setChannelID(String.valueOf(BelbeTorSDK.getInstance().getCurrChannel()));
        // The price is sent as its decimal string, for example 600 becomes "600".
        orderInfoRequestParams.setMoney(String.valueOf(mToolsPayParams.getPrice()));
        orderInfoRequestParams.setExtension(mToolsPayParams.getExtension());
        orderInfoRequestParams.setProduct_desc(mToolsPayParams.getProductDesc());
        orderInfoRequestParams.setProduct_id(mToolsPayParams.getProductId());
        orderInfoRequestParams.setProduct_name(mToolsPayParams.getProductName());
        orderInfoRequestParams.setRole_id(mToolsPayParams.getRoleId());
        orderInfoRequestParams.setRole_name(mToolsPayParams.getRoleName());
        orderInfoRequestParams.setSdkid(BelbeTorSDK.getInstance().getChannelSdkId());
        orderInfoRequestParams.setServer_id(mToolsPayParams.getServerId());
        orderInfoRequestParams.setServer_name(mToolsPayParams.getServerName());
        orderInfoRequestParams.setUser_id(mToolsToken.getUserId());
        SharedPreferences sharedPreferences = BelbeTorSDK.getInstance().getContext().getSharedPreferences("wansdksy", Context.MODE_PRIVATE);
        orderInfoRequestParams.setOaid(sharedPreferences.getString("oaid", ""));
        orderInfoRequestParams.setQuickid(sharedPreferences.getString("quick_id", ""));
        orderInfoRequestParams.setMacAddress(DeviceUtil.getMacAddress(BelbeTorSDK.getInstance().getContext()));
        String imei = DeviceUtil.getIMEI(BelbeTorSDK.getInstance().getContext());
        orderInfoRequestParams.setImei(TextUtils.isEmpty(imei) ? "" : imei);
        orderInfoRequestParams.setIsEmulator(String.valueOf(AndroidEmulatorChecker.isAndroidEmulator()));
        orderInfoRequestParams.setDeviceID(BelbeTorGUtils.getDeviceID(BelbeTorSDK.getInstance().getContext()));
        orderInfoRequestParams.setNotify_url(mToolsPayParams.getPayNotifyUrl());
        return HttpEngine.getInstance().getOrderId(BelbeTorSDK.getInstance().getAuthURL(), orderInfoRequestParams, handler);
    }

    /**
     * Never returns null. Any failure gives a fresh token whose isSuccess() is false, so callers
     * should check that flag.
     */
    public static BelbeTorToken parseAuthResult(String result) {
        if (null == result || TextUtils.isEmpty(result)) {
            return new BelbeTorToken();
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject jsonState = jsonObject.getJSONObject("state");
            int forceLogoutCode = jsonState.getInt("code");
            // code 不为 1 时表示失败, 提示错误信息
            if (forceLogoutCode != 1) {
                String errordMsg = jsonState.getString("msg");
                Log.d("BelbeTorSDK", "auth failed. the state is code: " + forceLogoutCode + " msg: " + errordMsg);
                // The toast text is the server message followed by the code in brackets, for
                // example msg "x" with code 3 shows "x(3)".
                StringBuilder phoneMsg = new StringBuilder(errordMsg);
                phoneMsg.append("(").append(forceLogoutCode).append(")");
                Toast.makeText(BelbeTorSDK.getInstance().getContext(), phoneMsg.toString(), Toast.LENGTH_LONG).show();
                return new BelbeTorToken();
            }

            JSONObject jsonData = null;
            // A missing "state", "code", "data" or "user" throws JSONException and ends in the
            // unsuccessful token below.
            jsonData = jsonObject.getJSONObject("data");
            JSONObject jsonUser = jsonData.getJSONObject("user");
            BelbeTorToken mToolsToken = new BelbeTorToken();
            if (null != jsonUser) {
                mToolsToken.setSuccess(true);
                // Absent string fields become "". getString also turns numeric values into their
                // text.
                mToolsToken.setUserId(jsonUser.has("id") ? jsonUser.getString("id") : "");
                mToolsToken.setAppId(jsonUser.has("appID") ? jsonUser.getString("appID") : "");
                mToolsToken.setChannelID(jsonUser.has("channelID") ? jsonUser.getString("channelID") : "");
                mToolsToken.setChannelName(jsonUser.has("channelName") ? jsonUser.getString("channelName") : "");
                mToolsToken.setChannelUserID(jsonUser.has("channelUserID") ? jsonUser.getString("channelUserID") : "");
                mToolsToken.setChannelUserName(jsonUser.has("channelUserName") ? jsonUser.getString("channelUserName") : "");
                mToolsToken.setChannelUserNick(jsonUser.has("channelUserNick") ? jsonUser.getString("channelUserNick") : "");
                mToolsToken.setCreateTime(jsonUser.has("createTime") ? jsonUser.getString("createTime") : "");
                // lastLoginTime is read as a number; isNewRegisterUser treats it as seconds.
                mToolsToken.setLastLoginTime(jsonUser.has("lastLoginTime") ? jsonUser.getLong("lastLoginTime") : 0L);
                mToolsToken.setName(jsonUser.has("name") ? jsonUser.getString("name") : "");
                mToolsToken.setToken(jsonUser.has("token") ? jsonUser.getString("token") : "");
            }
            return mToolsToken;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new BelbeTorToken();
    }

    /**
     * Never returns null. On an empty reply, a non-1 code or a parse error the order keeps the
     * values it was built with.
     */
    public static BelbeTorOrder parseOrderResult(String result) {
        if (null == result || TextUtils.isEmpty(result)) {
            return new BelbeTorOrder("");
        }
        BelbeTorOrder mToolsOrder = new BelbeTorOrder("");
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject jsonState = jsonObject.getJSONObject("state");
            int forceLogoutCode = jsonState.getInt("code");
            // code 不为 1 时表示失败, 提示错误信息
            if (forceLogoutCode != 1) {
                String errordMsg = jsonState.getString("msg");
                Log.d("BelbeTorSDK", "auth failed. the state is code: " + forceLogoutCode + " msg: " + errordMsg);
                StringBuilder phoneMsg = new StringBuilder(errordMsg);
                phoneMsg.append("(").append(forceLogoutCode).append(")");
                Toast.makeText(BelbeTorSDK.getInstance().getContext(), phoneMsg.toString(), Toast.LENGTH_LONG).show();
                return mToolsOrder;
            }

            // If parsing fails partway through the fields, the ones already set are kept and
            // returned.
            JSONObject jsonData = jsonObject.getJSONObject("data");
            if (null != jsonData) {
                mToolsOrder.setOrder(jsonData.has("order_no") ? jsonData.getString("order_no") : "");
                mToolsOrder.setChannelOrderId(jsonData.has("channelOrderID") ? jsonData.getString("channelOrderID") : "");
                mToolsOrder.setExtension(jsonData.has("extension") ? jsonData.getString("extension") : "");
                mToolsOrder.setAppId(jsonData.has("appID") ? jsonData.getString("appID") : "");
                mToolsOrder.setChannelId(jsonData.has("channelID") ? jsonData.getString("channelID") : "");
                mToolsOrder.setCurrency(jsonData.has("currency") ? jsonData.getString("currency") : "");
                mToolsOrder.setMoney(jsonData.has("money") ? jsonData.getString("money") : "");
                mToolsOrder.setRealMoney(jsonData.has("realMoney") ? jsonData.getString("realMoney") : "");
                mToolsOrder.setUsername(jsonData.has("username") ? jsonData.getString("username") : "");
                mToolsOrder.setChannelUserId(jsonData.has("channelUserID") ? jsonData.getString("channelUserID") : "");
                mToolsOrder.setUserId(jsonData.has("userID") ? jsonData.getString("userID") : "");
                mToolsOrder.setRoleId(jsonData.has("roleID") ? jsonData.getString("roleID") : "");
                mToolsOrder.setRoleName(jsonData.has("roleName") ? jsonData.getString("roleName") : "");
                mToolsOrder.setServerId(jsonData.has("serverID") ? jsonData.getString("serverID") : "");
                mToolsOrder.setServerName(jsonData.has("serverName") ? jsonData.getString("serverName") : "");
                mToolsOrder.setCreatedTime(jsonData.has("createdTime") ? jsonData.getString("createdTime") : "");
                mToolsOrder.setProductId(jsonData.has("productID") ? jsonData.getString("productID") : "");
                mToolsOrder.setProductName(jsonData.has("productName") ? jsonData.getString("productName") : "");
                mToolsOrder.setProductDesc(jsonData.has("productDesc") ? jsonData.getString("productDesc") : "");
                mToolsOrder.setNotifyUrl(jsonData.has("notifyUrl") ? jsonData.getString("notifyUrl") : "");
                mToolsOrder.setSdkId(jsonData.has("sdkid") ? jsonData.getString("sdkid") : "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mToolsOrder;
    }

    /**
     * The reply is only logged and never reaches the caller. The return value is that of
     * submitDevicePushToken.
     */
    public static int pushDeviceToken(String uid, String deviceToken, String notifyUrl) {
        Log.d(TAG, "pushDeviceToken ---------->deviceToken: " + deviceToken);
        DevicePushTokenRequestParams mRequestParams = new DevicePushTokenRequestParams();
        mRequestParams.setAppID(String.valueOf(BelbeTorSDK.getInstance().getAppID()));
        mRequestParams.setChannelID(String.valueOf(BelbeTorSDK.getInstance().getCurrChannel()));
        mRequestParams.setDeviceOS("1");
        mRequestParams.setPushToken(deviceToken);
        mRequestParams.setuID(uid);
        mRequestParams.setExtension(generateExtension());
        return HttpEngine.getInstance().submitDevicePushToken(BelbeTorSDK.getInstance().getAuthURL(), mRequestParams, new AsyncResponseHandler() {

            @Override
            public void onAsyncCancel(int flag) {
                Log.d(TAG, "onAsyncCancel -------->flag: " + flag);

            }

            @Override
            public void onAsyncException(int flag, Exception mException) {
                Log.d(TAG, "onAsyncException -------->flag: " + flag);
            }

            @Override
            public void onAsyncResponseSuccess(int flag, String result) {
                Log.d(TAG, "onAsyncResponseSuccess -------->result: " + result);
            }

            @Override
            public void onAsyncSendRequest(int flag) {
                Log.d(TAG, "onAsyncSendRequest -------->flag: " + flag);
            }
        });
    }

    /**
     * Each call builds a new handler, so every query starts its retry count at zero.
     */
    public static int queryOrderResult(final BelbeTorPayParams mToolsPayParams) {
        return queryOrderResult(mToolsPayParams, new QueryOrderStatusResponseHandler(mToolsPayParams));
    }

    private static int queryOrderResult(final BelbeTorPayParams mToolsPayParams, AsyncResponseHandler responseHandler) {
        String orderURL = BelbeTorSDK.getInstance().getOrderURL();
        String appId = String.valueOf(BelbeTorSDK.getInstance().getAppID());
        String channelID = String.valueOf(BelbeTorSDK.getInstance().getCurrChannel());
        String orderData = mToolsPayParams.getOrderID();
        return HttpEngine.getInstance().queryOrderStatus(orderURL, appId, channelID, orderData, responseHandler);
    }

    /**
     * Polls the order status until the server reports it paid or the retry limit is reached, then
     * reports once through onPurchaseResult.
     */
    private static class QueryOrderStatusResponseHandler extends AsyncResponseHandler implements Handler.Callback {

        private final static String TAG = QueryOrderStatusResponseHandler.class.getSimpleName();

        /**
         * The count goes up once per sent request. With 5, a still-unpaid order is polled at most
         * 5 times, waiting 4 × 3500 = 14000 ms between polls in total before failure is reported.
         */
        private final static int DEFAULT_MAX_RETRY_COUNT = 5;

        private final BelbeTorPayParams mToolsPayParams;
        private final Handler mDelayHandler;
        private int mRetryCount;

        public QueryOrderStatusResponseHandler(BelbeTorPayParams mToolsPayParams) {
            this.mToolsPayParams = mToolsPayParams;
            // Handler(Callback) binds to the constructing thread's Looper, so queryOrderResult
            // must be called on a thread that has one.
            mDelayHandler = new Handler(this);
            mRetryCount = 0;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Reuses this handler so the retry count carries across polls.
            queryOrderResult(mToolsPayParams, QueryOrderStatusResponseHandler.this);
            return true;
        }

        @Override
        public void onAsyncCancel(int flag) {
            // Setting the count to the limit means any later unpaid reply reports failure instead
            // of polling again.
            mRetryCount = DEFAULT_MAX_RETRY_COUNT;
        }

        @Override
        public void onAsyncException(int flag, Exception mException) {
            // A request error ends polling and reports the purchase as failed right away.
            mRetryCount = DEFAULT_MAX_RETRY_COUNT;
            mToolsPayParams.setPaySuccess(false);
            BelbeTorSDK.getInstance().onPurchaseResult(mToolsPayParams);
        }

        @Override
        public void onAsyncResponseSuccess(int flag, String result) {
            Log.d(TAG, "onAsyncResponseSuccess -------->mRetryCount: " + mRetryCount + " ,response: " + result);
            try {
                JSONObject resultJson = new JSONObject(result);
                // A reply without "status", or one that is not valid JSON, reports nothing and
                // stops polling.
                if (resultJson.has("status")) {
                    if (resultJson.getInt("status") > 0) {
                        mToolsPayParams.setPaySuccess(true);
                        if (resultJson.has("realMoney")) {
                            // The amount the server confirms replaces the price the game asked
                            // for.
                            mToolsPayParams.setPrice(resultJson.getInt("realMoney"));
                        }
                        BelbeTorSDK.getInstance().onPurchaseResult(mToolsPayParams);
                    } else if (mRetryCount < DEFAULT_MAX_RETRY_COUNT) {
                        // 订单未完成, 延迟后再次查询
                        long delayTime = 3500;
                        mDelayHandler.sendEmptyMessageDelayed(0, delayTime);
                    } else {
                        mToolsPayParams.setPaySuccess(false);
                        BelbeTorSDK.getInstance().onPurchaseResult(mToolsPayParams);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAsyncSendRequest(int flag) {
            // Counted when the request is sent, not when it is answered, so the first reply
            // already sees a count of 1.
            mRetryCount++;
        }
    }
}
