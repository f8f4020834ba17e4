/*
 * Carries the user id, stored unchecked; the base constructor adds the game id.
 */
package com.hn669.sdk.inner.params;

/**
 * 退出登录（/logout）
 */
public class LogoutRequestParams extends BaseRequestParams {

    private String userId;

    public LogoutRequestParams(String userId) {
        this.userId = userId;
    }
}
