package com.hn669.sdk.inner.params;

/**
 * sdk平台配置（/configInfo），只带公共参数
 */
public class ConfigInfoRequestParams extends BaseRequestParams {
}
