package com.quicksdk.apiadapter.youhaijuhe;

import java.math.BigDecimal;

/**
 * Number conversions for the platform's parameters: text that is not a number gives the default.
 */
public class Utiles {

	public static int stringToInt(String value, int def) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static long stringToLong(String value, long def) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * Yuan to fen, rounded to the nearest fen: 6 gives 600, 0.01 gives 1.
	 */
	public static int dealMoneyToFenWithInteger(double yuan) {
		return new BigDecimal(String.valueOf(yuan)).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
	}
}
