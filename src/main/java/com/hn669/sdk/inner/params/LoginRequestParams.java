/*
 * Carries username, password, the encrypted flag and an SMS code; the constructor stores all four
 * unchecked, and the base constructor adds the game id.
 */
package com.hn669.sdk.inner.params;

/**
 * 账号登录（/login）：账号加密码，或账号加短信验证码。encrypted 为 true 时 password 是服务器下发的
 * 加密密码（自动登录、手机号下的账号），否则是用户输入的明文。
 */
public class LoginRequestParams extends BaseRequestParams {

    private String username;

    private String password;

    private boolean encrypted;

    /* 短信验证码，验证码登录时代替密码 */
    private String verifyCode;

    public LoginRequestParams(String username, String password, boolean encrypted, String verifyCode) {
        this.username = username;
        this.password = password;
        this.encrypted = encrypted;
        this.verifyCode = verifyCode;
    }
}
