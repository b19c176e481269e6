/*
 * Wraps android.util.Log so nothing is written unless the static enabled flag is set, and it is
 * off by default; the level methods also skip null messages. debugEnabled is not read by these
 * methods.
 */
package com.oblalor.android.lib.util;

import android.util.Log;

public final class Logger {

	public static boolean enabled = false;

	public static boolean debugEnabled = false;

	public static void info(String tag, String msg) {
		if (enabled && msg != null) {
			Log.i(tag, msg);
		}
	}

	public static void debug(String tag, String msg) {
		if (enabled && msg != null) {
			Log.d(tag, msg);
		}
	}

	public static void warn(String tag, String msg) {
		if (enabled && msg != null) {
			Log.w(tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		if (enabled && msg != null) {
			Log.e(tag, msg);
		}
	}

	public static void logException(String tag, Throwable e) {
		// Needs a non-null Throwable when logging is enabled.
		if (enabled) {
			Log.e(tag, e.getMessage(), e);
		}
	}

	public static void logErrorDetail(String tag, String msg, Throwable e) {
		if (enabled) {
			Log.e(tag, msg, e);
		}
	}

	// Short names that other files call.

}
