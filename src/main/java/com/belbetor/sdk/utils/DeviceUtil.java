/*
 * Reads two hardware identifiers: the wlan0 MAC address, found by scanning the network interfaces,
 * and the IMEI from TelephonyManager after a permission check. A failure gives an empty string for
 * the MAC and null for the IMEI, never an exception.
 */
package com.belbetor.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息：MAC地址、IMEI
 */
public final class DeviceUtil {

	private DeviceUtil() {
	}

	/**
	 * @return wlan0的MAC地址，如 "a0:b1:c2:d3:e4:f5"；取不到时为空字符串
	 */
	public static String getMacAddress(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				// Only the interface named wlan0, ignoring case, is used; the first match decides
				// the result, even when it has no hardware address.
				if (!"wlan0".equalsIgnoreCase(ni.getName()))
					continue;
				byte[] mac = ni.getHardwareAddress();
				if (null == mac)
					return "";
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() > 0)
						sb.append(':');
					// Each byte becomes two lowercase hex digits, negative bytes included: byte
					// -96 gives "a0", so six bytes give a 17-character string.
					sb.append(String.format("%02x", b));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			// 无网络接口信息
		}
		return "";
	}

	/**
	 * @return IMEI；无READ_PHONE_STATE权限或系统不允许读取时为null
	 */
	public static String getIMEI(Context context) {
		// getDeviceId is reached only with READ_PHONE_STATE granted; the catch still covers
		// systems that refuse it despite the permission.
		if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED)
			return null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return null == tm ? null : tm.getDeviceId();
		} catch (SecurityException e) {
			// Android 10起普通应用不能读取IMEI
			return null;
		}
	}
}
