/*
 * Carries the phone number and verify token for /tencentLogin; both are fixed at construction and
 * have no getters.
 */
package com.hn669.sdk.inner.params;

/**
 * 手机号一键登录（/tencentLogin）
 */
public class TencentLoginRequestParams extends BaseRequestParams {

    private String phone;

    /* 运营商校验token */
    private String verifyToken;

    public TencentLoginRequestParams(String phone, String verifyToken) {
        this.phone = phone;
        this.verifyToken = verifyToken;
    }
}
