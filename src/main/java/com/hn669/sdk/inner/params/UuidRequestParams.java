package com.hn669.sdk.inner.params;

/**
 * 第三方登录前取uuid（/uuid）
 */
public class UuidRequestParams extends BaseRequestParams {
}
