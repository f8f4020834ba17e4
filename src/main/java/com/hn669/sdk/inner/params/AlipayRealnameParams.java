/*
 * Carries the user id and the authorization result text, both stored as given; the base
 * constructor adds the game id.
 */
package com.hn669.sdk.inner.params;

/**
 * 支付宝实名认证（/alipayRealname）
 */
public class AlipayRealnameParams extends BaseRequestParams {

    private String userId;

    /* 支付宝授权返回的json */
    private String authResult;

    public AlipayRealnameParams(String userId, String authResult) {
        this.userId = userId;
        this.authResult = authResult;
    }
}
