/*
 * Carries the push-token report fields. When passed to PostRequestParams.createRequestParams, each
 * field name becomes the form key, and fields left null are left out of the body.
 */
package com.belbetor.sdk.http.params;

/**
 * 设备推送token请求参数，字段名即表单键
 */
public class DevicePushTokenRequestParams {

	private String appID;

	private String channelID;

	private String deviceOS;

	private String pushToken;

	/**
	 * Gson takes the field name as it stands, so the form key is exactly uID.
	 */
	private String uID;

	private String extension;

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public void setDeviceOS(String deviceOS) {
		this.deviceOS = deviceOS;
	}

	public void setPushToken(String pushToken) {
		this.pushToken = pushToken;
	}

	public void setuID(String uID) {
		this.uID = uID;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}
}
