package com.hn669.sdk.inner.params;

/**
 * 版本检查（/checkVersion），只带公共参数
 */
public class CheckVersionRequestParams extends BaseRequestParams {
}
