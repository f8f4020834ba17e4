package com.hn669.sdk.inner;

/**
 * How WanSDK hands results back to the platform SDK: init, login, pay and role upload answers with
 * their code, message and extra data, and exceptions of the requests behind them.
 */
public interface WanSDKCallback {

    void onWanSDKResponse(int code, String msg, String data);

    void onWanSDKException(Exception e);
}
