/*
 * Holds the fields of a login-verification form. Through PostRequestParams, each non-null field is
 * encoded under its own name. The only int, sdkVersionCode, can never be null, so it always
 * appears, as 0 when unset; each String left unset is left out.
 */
package com.belbetor.sdk.http.params;

/**
 * 登录验证请求参数，字段名即表单键
 */
public class LoginRequestParams {

	private String appID;

	private String channelID;

	private String subChannelID;

	private String extension;

	private int sdkVersionCode;

	private String deviceID;

	private String oaid;

	private String quickid;

	private String macAddress;

	private String imei;

	/**
	 * Kept as text, so the body carries whatever string the caller sets.
	 */
	private String isEmulator;

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public void setSubChannelID(String subChannelID) {
		this.subChannelID = subChannelID;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setSdkVersionCode(int sdkVersionCode) {
		this.sdkVersionCode = sdkVersionCode;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public void setOaid(String oaid) {
		this.oaid = oaid;
	}

	public void setQuickid(String quickid) {
		this.quickid = quickid;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setIsEmulator(String isEmulator) {
		this.isEmulator = isEmulator;
	}
}
