/*
 * Builds the SDK's server requests for login, order creation, push-token registration and
 * order-status polling, and turns the JSON replies into BelbeTorToken and BelbeTorOrder objects.
 * Each request is filled from the BelbeTorSDK singleton (app, channel, URLs, context) plus device
 * readings, then handed to HttpEngine with an AsyncResponseHandler. The parse methods expect a
 * state object whose code is 1 on success next to a data object; any other code shows a toast and
 * yields an empty result. Order polling keeps per-order state in a private handler that re-queries
 * after a delay until payment is seen or the retry limit is hit.
 */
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

public class BelbeTorProxy {

    /** 定义日志标记 */
    private final static String TAG = BelbeTorProxy.class.getSimpleName();

    /**
     * Sends the login request: payload goes out as the extension, and the other fields come from
     * the SDK singleton and device readings so the server can tie the login to this app, channel
     * and device. Returns the int from HttpEngine.login; the outcome arrives through handler.
     */
    public static int auth(String payload, AsyncResponseHandler handler) {
        LoginRequestParams loginParams = new LoginRequestParams();
        loginParams.setAppID(String.valueOf(BelbeTorSDK.getInstance().getAppID()));
        loginParams.setChannelID(String.valueOf(BelbeTorSDK.getInstance().getCurrChannel()));
        loginParams.setSubChannelID(String.valueOf(BelbeTorSDK.getInstance().getSubChannel()));
        loginParams.setExtension(payload);
        loginParams.setSdkVersionCode(BelbeTorSDK.getInstance().getSDKVersionCode());
        loginParams.setDeviceID(BelbeTorGUtils.getDeviceID(BelbeTorSDK.getInstance().getContext()));
        // oaid and quick_id are read from the wansdksy preferences; until something has stored
        // them, an empty string is sent.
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
     * Builds the push-token extension as a one-key JSON object, for example sub channel 7 gives
     * {"subChannelID":"7"}; on a JSONException the object stays empty and {} is returned.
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
     * Creates an order on the server for payParams. A logged-in token is required: without one it
     * logs an error and returns -1 without ever calling handler, otherwise it returns the int from
     * HttpEngine.getOrderId.
     */
    public static int getOrder(BelbeTorPayParams payParams, AsyncResponseHandler handler) {
        BelbeTorToken token = BelbeTorSDK.getInstance().getBelbeTorToken();
        if (null == token) {
            Log.e("BelbeTorSDK", "The user not logined. the token is null");
            return -1;
        }
        OrderInfoRequestParams orderInfoRequestParams = new OrderInfoRequestParams();
        orderInfoRequestParams.setAppID(String.valueOf(BelbeTorSDK.getInstance().getAppID()));
        orderInfoRequestParams.setChannelID(String.valueOf(BelbeTorSDK.getInstance().getCurrChannel()));
        // The price goes out as its decimal text, for example 600 becomes "600".
        orderInfoRequestParams.setMoney(String.valueOf(payParams.getPrice()));
        orderInfoRequestParams.setExtension(payParams.getExtension());
        orderInfoRequestParams.setProduct_desc(payParams.getProductDesc());
        orderInfoRequestParams.setProduct_id(payParams.getProductId());
        orderInfoRequestParams.setProduct_name(payParams.getProductName());
        orderInfoRequestParams.setRole_id(payParams.getRoleId());
        orderInfoRequestParams.setRole_name(payParams.getRoleName());
        orderInfoRequestParams.setSdkid(BelbeTorSDK.getInstance().getChannelSdkId());
        orderInfoRequestParams.setServer_id(payParams.getServerId());
        orderInfoRequestParams.setServer_name(payParams.getServerName());
        orderInfoRequestParams.setUser_id(token.getUserId());
        SharedPreferences sharedPreferences = BelbeTorSDK.getInstance().getContext().getSharedPreferences("wansdksy", Context.MODE_PRIVATE);
        orderInfoRequestParams.setOaid(sharedPreferences.getString("oaid", ""));
        orderInfoRequestParams.setQuickid(sharedPreferences.getString("quick_id", ""));
        orderInfoRequestParams.setMacAddress(DeviceUtil.getMacAddress(BelbeTorSDK.getInstance().getContext()));
        String imei = DeviceUtil.getIMEI(BelbeTorSDK.getInstance().getContext());
        orderInfoRequestParams.setImei(TextUtils.isEmpty(imei) ? "" : imei);
        orderInfoRequestParams.setIsEmulator(String.valueOf(AndroidEmulatorChecker.isAndroidEmulator()));
        orderInfoRequestParams.setDeviceID(BelbeTorGUtils.getDeviceID(BelbeTorSDK.getInstance().getContext()));
        orderInfoRequestParams.setNotify_url(payParams.getPayNotifyUrl());
        // Order creation is posted to the auth URL, while status polling in queryOrderResult uses
        // the order URL.
        return HttpEngine.getInstance().getOrderId(BelbeTorSDK.getInstance().getAuthURL(), orderInfoRequestParams, handler);
    }

    /**
     * Turns the login reply into a BelbeTorToken. Only a reply whose state.code is 1 and which
     * contains data.user yields a token with isSuccess true; null or empty input, another code,
     * malformed JSON or a missing data or user object all yield a fresh token whose success flag
     * stays false and whose fields are null.
     */
    public static BelbeTorToken parseAuthResult(String result) {
        if (null == result || TextUtils.isEmpty(result)) {
            return new BelbeTorToken();
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject jsonState = jsonObject.getJSONObject("state");
            int code = jsonState.getInt("code");
            // code 不为 1 时表示失败, 提示错误信息
            if (code != 1) {
                String msg = jsonState.getString("msg");
                Log.d("BelbeTorSDK", "auth failed. the state is code: " + code + " msg: " + msg);
                // The toast shows the message with the code in brackets, for example msg "expired"
                // and code 3 give "expired(3)"; Toast needs a thread with a Looper, such as the
                // main thread.
                StringBuilder toastMsg = new StringBuilder(msg);
                toastMsg.append("(").append(code).append(")");
                Toast.makeText(BelbeTorSDK.getInstance().getContext(), toastMsg.toString(), Toast.LENGTH_LONG).show();
                return new BelbeTorToken();
            }

            JSONObject jsonData = null;
            // getJSONObject throws JSONException when data or user is absent, which sends control
            // to the catch and the empty token at the end.
            jsonData = jsonObject.getJSONObject("data");
            JSONObject jsonUser = jsonData.getJSONObject("user");
            BelbeTorToken token = new BelbeTorToken();
            if (null != jsonUser) {
                token.setSuccess(true);
                // Each absent key falls back to an empty string, so a successful token returns ""
                // rather than null from its getters.
                token.setUserId(jsonUser.has("id") ? jsonUser.getString("id") : "");
                token.setAppId(jsonUser.has("appID") ? jsonUser.getString("appID") : "");
                token.setChannelID(jsonUser.has("channelID") ? jsonUser.getString("channelID") : "");
                token.setChannelName(jsonUser.has("channelName") ? jsonUser.getString("channelName") : "");
                token.setChannelUserID(jsonUser.has("channelUserID") ? jsonUser.getString("channelUserID") : "");
                token.setChannelUserName(jsonUser.has("channelUserName") ? jsonUser.getString("channelUserName") : "");
                token.setChannelUserNick(jsonUser.has("channelUserNick") ? jsonUser.getString("channelUserNick") : "");
                token.setCreateTime(jsonUser.has("createTime") ? jsonUser.getString("createTime") : "");
                // A missing lastLoginTime becomes 0 rather than null, so isNewRegisterUser then
                // formats the epoch instead of the current time.
                token.setLastLoginTime(jsonUser.has("lastLoginTime") ? jsonUser.getLong("lastLoginTime") : 0L);
                token.setName(jsonUser.has("name") ? jsonUser.getString("name") : "");
                token.setToken(jsonUser.has("token") ? jsonUser.getString("token") : "");
            }
            return token;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new BelbeTorToken();
    }

    /**
     * Turns the order reply into a BelbeTorOrder and never returns null: null or empty input, a
     * state.code other than 1 or unparsable JSON give an order whose id is an empty string, and
     * absent data keys become empty strings.
     */
    public static BelbeTorOrder parseOrderResult(String result) {
        if (null == result || TextUtils.isEmpty(result)) {
            return new BelbeTorOrder("");
        }
        // Created before the try, so a JSONException partway through filling it returns the order
        // with whatever fields were set before the failure.
        BelbeTorOrder order = new BelbeTorOrder("");
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject jsonState = jsonObject.getJSONObject("state");
            int code = jsonState.getInt("code");
            // code 不为 1 时表示失败, 提示错误信息
            if (code != 1) {
                String msg = jsonState.getString("msg");
                Log.d("BelbeTorSDK", "auth failed. the state is code: " + code + " msg: " + msg);
                StringBuilder toastMsg = new StringBuilder(msg);
                toastMsg.append("(").append(code).append(")");
                Toast.makeText(BelbeTorSDK.getInstance().getContext(), toastMsg.toString(), Toast.LENGTH_LONG).show();
                return order;
            }

            JSONObject jsonData = jsonObject.getJSONObject("data");
            if (null != jsonData) {
                order.setOrder(jsonData.has("order_no") ? jsonData.getString("order_no") : "");
                order.setChannelOrderId(jsonData.has("channelOrderID") ? jsonData.getString("channelOrderID") : "");
                order.setExtension(jsonData.has("extension") ? jsonData.getString("extension") : "");
                order.setAppId(jsonData.has("appID") ? jsonData.getString("appID") : "");
                order.setChannelId(jsonData.has("channelID") ? jsonData.getString("channelID") : "");
                order.setCurrency(jsonData.has("currency") ? jsonData.getString("currency") : "");
                order.setMoney(jsonData.has("money") ? jsonData.getString("money") : "");
                order.setRealMoney(jsonData.has("realMoney") ? jsonData.getString("realMoney") : "");
                order.setUsername(jsonData.has("username") ? jsonData.getString("username") : "");
                order.setChannelUserId(jsonData.has("channelUserID") ? jsonData.getString("channelUserID") : "");
                order.setUserId(jsonData.has("userID") ? jsonData.getString("userID") : "");
                order.setRoleId(jsonData.has("roleID") ? jsonData.getString("roleID") : "");
                order.setRoleName(jsonData.has("roleName") ? jsonData.getString("roleName") : "");
                order.setServerId(jsonData.has("serverID") ? jsonData.getString("serverID") : "");
                order.setServerName(jsonData.has("serverName") ? jsonData.getString("serverName") : "");
                order.setCreatedTime(jsonData.has("createdTime") ? jsonData.getString("createdTime") : "");
                order.setProductId(jsonData.has("productID") ? jsonData.getString("productID") : "");
                order.setProductName(jsonData.has("productName") ? jsonData.getString("productName") : "");
                order.setProductDesc(jsonData.has("productDesc") ? jsonData.getString("productDesc") : "");
                order.setNotifyUrl(jsonData.has("notifyUrl") ? jsonData.getString("notifyUrl") : "");
                order.setSdkId(jsonData.has("sdkid") ? jsonData.getString("sdkid") : "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return order;
    }

    /**
     * Registers a push token for user uid, tagged with device OS "1" and the sub channel
     * extension. Its callbacks only log, so the caller learns nothing of success or failure beyond
     * the int from HttpEngine.
     */
    public static int pushDeviceToken(String uid, String deviceToken, String notifyUrl) {
        Log.d(TAG, "pushDeviceToken ---------->deviceToken: " + deviceToken);
        DevicePushTokenRequestParams params = new DevicePushTokenRequestParams();
        params.setAppID(String.valueOf(BelbeTorSDK.getInstance().getAppID()));
        params.setChannelID(String.valueOf(BelbeTorSDK.getInstance().getCurrChannel()));
        params.setDeviceOS("1");
        params.setPushToken(deviceToken);
        params.setuID(uid);
        params.setExtension(generateExtension());
        return HttpEngine.getInstance().submitDevicePushToken(BelbeTorSDK.getInstance().getAuthURL(), params, new AsyncResponseHandler() {

            @Override
            public void onAsyncCancel(int taskId) {
                Log.d(TAG, "onAsyncCancel -------->flag: " + taskId);

            }

            @Override
            public void onAsyncException(int taskId, Exception exception) {
                Log.d(TAG, "onAsyncException -------->flag: " + taskId);
            }

            @Override
            public void onAsyncResponseSuccess(int taskId, String result) {
                Log.d(TAG, "onAsyncResponseSuccess -------->result: " + result);
            }

            @Override
            public void onAsyncSendRequest(int taskId) {
                Log.d(TAG, "onAsyncSendRequest -------->flag: " + taskId);
            }
        });
    }

    /**
     * Starts polling the status of the order in payParams with a fresh handler whose retry count
     * is zero; the final outcome goes to BelbeTorSDK.onPurchaseResult, not to the caller. The
     * handler creates an Android Handler, so this must be called on a thread that has a Looper.
     */
    public static int queryOrderResult(final BelbeTorPayParams payParams) {
        return queryOrderResult(payParams, new QueryOrderStatusResponseHandler(payParams));
    }

    /**
     * Shared by the first query and every retry, so each retry reuses the same handler and its
     * count; payParams must already carry the order id.
     */
    private static int queryOrderResult(final BelbeTorPayParams payParams, AsyncResponseHandler responseHandler) {
        String orderURL = BelbeTorSDK.getInstance().getOrderURL();
        String appId = String.valueOf(BelbeTorSDK.getInstance().getAppID());
        String channelID = String.valueOf(BelbeTorSDK.getInstance().getCurrChannel());
        String orderId = payParams.getOrderID();
        return HttpEngine.getInstance().queryOrderStatus(orderURL, appId, channelID, orderId, responseHandler);
    }

    /**
     * Each sent request raises mRetryCount, an unpaid status schedules another query after 3500
     * ms, and a paid status, an exception or an exhausted count ends the loop with one
     * onPurchaseResult call. If onAsyncSendRequest fires once per request, replies see counts 1 to
     * 5, so replies 1 to 4 may trigger retries and a fifth unpaid reply reports failure.
     */
    private static class QueryOrderStatusResponseHandler extends AsyncResponseHandler implements Handler.Callback {

        private final static String TAG = QueryOrderStatusResponseHandler.class.getSimpleName();

        /**
         * Upper bound for mRetryCount; the cancel and exception callbacks jump the count straight
         * to it.
         */
        private final static int DEFAULT_MAX_RETRY_COUNT = 5;

        private final BelbeTorPayParams payParams;
        private final Handler mDelayHandler;
        private int mRetryCount;

        public QueryOrderStatusResponseHandler(BelbeTorPayParams payParams) {
            this.payParams = payParams;
            // Handler(Callback) binds to the calling thread's Looper, so delayed retries run on
            // that thread through handleMessage.
            mDelayHandler = new Handler(this);
            mRetryCount = 0;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Re-issues the query with this same instance so the retry count carries over;
            // returning true marks the message as handled.
            queryOrderResult(payParams, QueryOrderStatusResponseHandler.this);
            return true;
        }

        @Override
        public void onAsyncCancel(int taskId) {
            // Pushing the count to the limit keeps any later unpaid reply from scheduling another
            // query; no purchase result is reported here.
            mRetryCount = DEFAULT_MAX_RETRY_COUNT;
        }

        @Override
        public void onAsyncException(int taskId, Exception exception) {
            // A request error ends polling at once and reports the purchase as failed.
            mRetryCount = DEFAULT_MAX_RETRY_COUNT;
            payParams.setPaySuccess(false);
            BelbeTorSDK.getInstance().onPurchaseResult(payParams);
        }

        @Override
        public void onAsyncResponseSuccess(int taskId, String result) {
            Log.d(TAG, "onAsyncResponseSuccess -------->mRetryCount: " + mRetryCount + " ,response: " + result);
            try {
                JSONObject resultJson = new JSONObject(result);
                // A reply without a status key ends polling silently, with no purchase result and
                // no retry; a non-JSON reply does the same through the catch.
                if (resultJson.has("status")) {
                    // Any positive status counts as paid; zero or negative means the order is not
                    // finished yet.
                    if (resultJson.getInt("status") > 0) {
                        payParams.setPaySuccess(true);
                        if (resultJson.has("realMoney")) {
                            // The server's realMoney, read as an int, replaces the requested price
                            // before the result is reported.
                            payParams.setPrice(resultJson.getInt("realMoney"));
                        }
                        BelbeTorSDK.getInstance().onPurchaseResult(payParams);
                    } else if (mRetryCount < DEFAULT_MAX_RETRY_COUNT) {
                        // 订单未完成, 延迟后再次查询
                        long delayTime = 3500;
                        mDelayHandler.sendEmptyMessageDelayed(0, delayTime);
                    } else {
                        // Retries are used up and the order is still unpaid, so the purchase is
                        // reported as failed.
                        payParams.setPaySuccess(false);
                        BelbeTorSDK.getInstance().onPurchaseResult(payParams);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAsyncSendRequest(int taskId) {
            // Counting at send time rather than at reply time means the first reply already sees a
            // count of 1.
            mRetryCount++;
        }
    }
}
