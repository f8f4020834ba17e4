/*
 * Carries a phone number and an SMS code; the constructor stores both unchecked, after the base
 * constructor reads the game id.
 */
package com.hn669.sdk.inner.params;

/**
 * 通过手机号和验证码查询该手机绑定的账号（/accountInfos）
 */
public class AccountInfosRequestParams extends BaseRequestParams {

    /* 手机号 */
    private String phone;

    /* 短信验证码 */
    private String verifyCode;

    public AccountInfosRequestParams(String phone, String verifyCode) {
        this.phone = phone;
        this.verifyCode = verifyCode;
    }
}
