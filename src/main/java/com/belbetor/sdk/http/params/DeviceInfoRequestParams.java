package com.belbetor.sdk.http.params;

/**
 * 设备信息请求参数
 */
public class DeviceInfoRequestParams {
}
