/*
 * Supplies a device identifier: the system ANDROID_ID when it is non-empty, otherwise a random
 * UUID kept in the private "belbetor_sdk" preferences, so later calls get the same value back.
 */
package com.belbetor.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 平台SDK通用工具
 */
public final class BelbeTorGUtils {

	private BelbeTorGUtils() {
	}

	/**
	 * @return 设备标识：ANDROID_ID，取不到时为首次生成并保存的UUID
	 */
	public static String getDeviceID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id))
			return id;
		SharedPreferences sp = context.getSharedPreferences("belbetor_sdk", Context.MODE_PRIVATE);
		id = sp.getString("device_id", null);
		// A UUID is made only when no non-empty id is stored yet; apply() writes in the
		// background, so the id is returned before it reaches disk.
		if (TextUtils.isEmpty(id)) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("device_id", id).apply();
		}
		return id;
	}
}
