/*
 * Receives every result from BelbeTorSDK. When an account switch from the floating window
 * succeeds, onSwitchAccount is called instead of onLoginResult. A failed login still passes a
 * token object, never null.
 */
package com.belbetor.sdk.platform;

import com.belbetor.sdk.BelbeTorProductQueryResult;
import com.belbetor.sdk.verify.BelbeTorToken;

import java.util.List;

/**
 * 平台SDK的结果回调：初始化 1 成功，登录 4 成功，支付 10 成功，其他为失败
 */
public interface BelbeTorInitListener {

    void onInitResult(int code, String msg);

    void onLoginResult(int code, BelbeTorToken token);

    void onLogout();

    void onPayResult(int code, String msg);

    void onProductQueryResult(List<BelbeTorProductQueryResult> list);

    void onSwitchAccount(BelbeTorToken token);
}
