/*
 * Carries the username and password chosen for /register; both are set once in the constructor and
 * have no getters.
 */
package com.hn669.sdk.inner.params;

/**
 * 账号注册（/register）
 */
public class RegisterRequestParams extends BaseRequestParams {

    private String username;

    private String password;

    public RegisterRequestParams(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
