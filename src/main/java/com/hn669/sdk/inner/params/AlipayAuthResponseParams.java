package com.hn669.sdk.inner.params;

/**
 * 支付宝授权（alipayAuth）的返回，只有结果状态。
 */
public class AlipayAuthResponseParams extends ResponseParams {
}
