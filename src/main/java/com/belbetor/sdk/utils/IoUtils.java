/*
 * Closes any Closeable, doing nothing for null and swallowing IOException, so callers need no
 * try/catch of their own.
 */
package com.belbetor.sdk.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * IO工具类
 */
public final class IoUtils {

	private IoUtils() {
	}

	/**
	 * 关闭流，忽略null和关闭时的异常
	 */
	public static void closeSilently(Closeable closeable) {
		if (null == closeable)
			return;
		try {
			closeable.close();
		} catch (IOException ignored) {
		}
	}
}
