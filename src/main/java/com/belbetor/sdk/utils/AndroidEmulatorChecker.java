/*
 * Decides whether the app runs on an emulator by matching android.os.Build properties against
 * fixed prefixes, substrings and exact hardware names; any single match makes the answer true.
 */
package com.belbetor.sdk.utils;

import android.os.Build;

/**
 * 根据系统构建信息判断是否运行在模拟器上
 */
public final class AndroidEmulatorChecker {

	private AndroidEmulatorChecker() {
	}

	public static boolean isAndroidEmulator() {
		// The checks short-circuit on the first true one; brand and device must both start with
		// "generic" to count, while a fingerprint starting with "generic" counts on its own.
		return Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.contains("emulator")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for")
				|| Build.MANUFACTURER.contains("Genymotion")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
				|| Build.PRODUCT.startsWith("sdk")
				|| "goldfish".equals(Build.HARDWARE)
				|| "ranchu".equals(Build.HARDWARE);
	}
}
