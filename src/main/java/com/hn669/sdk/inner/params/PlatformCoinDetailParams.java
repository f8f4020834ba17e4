/*
 * Carries the user id, stored unchecked; the base constructor adds the game id.
 */
package com.hn669.sdk.inner.params;

/**
 * 平台币明细（/platformCoinDetail）
 */
public class PlatformCoinDetailParams extends BaseRequestParams {

    private String userId;

    public PlatformCoinDetailParams(String userId) {
        this.userId = userId;
    }
}
