/*
 * Built by BelbeTorPlatform.init from the integer settings, with the three IDs turned into text.
 * sdkVersionCode stays an int, so it is always sent, as 0 when unset.
 */
package com.belbetor.sdk.http.params;

/**
 * 初始化（获取平台配置）请求参数，字段名即表单键
 */
public class JhInitRequestParams {

	private String appID;

	private String channelID;

	private String subChannelID;

	private int sdkVersionCode;

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public void setSubChannelID(String subChannelID) {
		this.subChannelID = subChannelID;
	}

	public void setSdkVersionCode(int sdkVersionCode) {
		this.sdkVersionCode = sdkVersionCode;
	}
}
