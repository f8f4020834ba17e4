package com.hn669.sdk.inner.params.bean;

/**
 * What a phone verify code is asked for; sent to /sendVerify by its name.
 */
public enum VerifyType {
    /* 验证码登录 */
    LOGIN_VERIFY,
    /* 绑定手机 */
    PHONE_VERIFY
}
