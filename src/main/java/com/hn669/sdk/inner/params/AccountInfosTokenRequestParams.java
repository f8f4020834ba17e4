/*
 * Carries only the user id, stored unchecked; the base constructor adds the game id.
 */
package com.hn669.sdk.inner.params;

/**
 * 第三方登录后按其返回的用户id查询账号（/accountInfosToken）
 */
public class AccountInfosTokenRequestParams extends BaseRequestParams {

    private String userId;

    public AccountInfosTokenRequestParams(String userId) {
        this.userId = userId;
    }
}
