/*
 * Holds the fields of an order request. Through PostRequestParams, each non-null field becomes one
 * form pair keyed by its exact field name, so the keys sent include the snake_case names
 * product_id and notify_url. Every field is a String, so any field left unset is left out of the
 * body rather than sent empty.
 */
package com.belbetor.sdk.http.params;

/**
 * 下单请求参数，字段名即表单键
 */
public class OrderInfoRequestParams {

	private String appID;

	private String channelID;

	/**
	 * Text, not a number, so the body carries the caller's string unchanged apart from URL
	 * encoding.
	 */
	private String money;

	private String extension;

	private String product_desc;

	private String product_id;

	private String product_name;

	private String role_id;

	private String role_name;

	private String sdkid;

	private String server_id;

	private String server_name;

	private String user_id;

	private String oaid;

	private String quickid;

	private String macAddress;

	private String imei;

	private String isEmulator;

	private String deviceID;

	/**
	 * Sent under the key notify_url; URLEncoder turns characters such as : and / into %3A and %2F
	 * in the body.
	 */
	private String notify_url;

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setProduct_desc(String product_desc) {
		this.product_desc = product_desc;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	public void setSdkid(String sdkid) {
		this.sdkid = sdkid;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	public void setServer_name(String server_name) {
		this.server_name = server_name;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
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

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}
}
