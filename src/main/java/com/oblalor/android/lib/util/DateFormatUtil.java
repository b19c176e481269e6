package com.oblalor.android.lib.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化与时间戳
 */
public final class DateFormatUtil {

	public static String format(long millis, String pattern) {
		// A new formatter is made on every call, so threads share no state. It uses the default
		// locale and time zone.
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	/**
	 * 以pattern格式化当前时间
	 */
	public static String format(String pattern) {
		return format(System.currentTimeMillis(), pattern);
	}

	public static String formatCurrentTime(String pattern) {
		return format(pattern);
	}

	/**
	 * 当前时间戳(秒)
	 */
	public static long now() {
		// Whole seconds, truncated: 1699999999999 ms gives 1699999999.
		return System.currentTimeMillis() / 1000;
	}

	public static long getTimestamp() {
		return now();
	}

	public static long currentTimestamp() {
		return now();
	}
}
