/*
 * Carries only the login code, stored unchecked; the base constructor adds the game id.
 */
package com.hn669.sdk.inner.params;

/**
 * 盒子（第三方）登录，凭账号的登录码（/boxLogin）
 */
public class BoxLoginRequestParams extends BaseRequestParams {

    private String code;

    public BoxLoginRequestParams(String code) {
        this.code = code;
    }
}
