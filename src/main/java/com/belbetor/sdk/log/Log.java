/*
 * Forwards to android.util.Log; String.valueOf turns a null message into the text "null".
 */
package com.belbetor.sdk.log;

/**
 * 平台SDK日志输出
 */
public final class Log {

	private Log() {
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
