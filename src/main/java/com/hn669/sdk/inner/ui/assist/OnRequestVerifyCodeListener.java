/*
 * One host method serves every purpose, told apart by VerifyType.
 */
package com.hn669.sdk.inner.ui.assist;

import com.hn669.sdk.inner.params.bean.VerifyType;

/**
 * 请求手机验证码监听，由宿主Activity实现
 */
public interface OnRequestVerifyCodeListener {

    public void doRequestPhoneVerifyCode(String phone, VerifyType type);
}
