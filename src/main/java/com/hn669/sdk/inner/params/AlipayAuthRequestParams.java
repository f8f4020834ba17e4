/*
 * Carries the user id, stored unchecked; the base constructor adds the game id.
 */
package com.hn669.sdk.inner.params;

/**
 * 支付宝授权信息（/alipayAuth）
 */
public class AlipayAuthRequestParams extends BaseRequestParams {

    private String userId;

    public AlipayAuthRequestParams(String userId) {
        this.userId = userId;
    }
}
