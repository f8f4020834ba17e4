/*
 * Each event has its own callback; only onCallbackVerifyCode carries data.
 */
package com.hn669.sdk.inner.ui.assist;

/**
 * 手机验证码操作监听：服务器回填验证码及倒计时的开启与取消
 */
public interface OnPhoneVerifyCodeListener {

    public void onCallbackVerifyCode(String verifyCode);

    public void onCancelCountDownTimer();

    public void onStartCountDownTimer();
}
