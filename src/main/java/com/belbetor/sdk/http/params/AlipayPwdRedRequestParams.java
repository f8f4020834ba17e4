package com.belbetor.sdk.http.params;

/**
 * 支付宝口令红包请求参数
 */
public class AlipayPwdRedRequestParams {
}
