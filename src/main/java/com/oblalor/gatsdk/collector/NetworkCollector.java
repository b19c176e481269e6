package com.oblalor.gatsdk.collector;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络类型与状态
 *
 */
public class NetworkCollector {

	/**
	 * "WIFI", "MOBILE", "NONE" (no connected network) or "UNKNOWN".
	 */
	public static String getNetworkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// No active network, or one that isn't connected, both count as NONE.
			if (info == null || !info.isConnected()) {
				return "NONE";
			}
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return "WIFI";
			}
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				return "MOBILE";
			}
		} catch (Exception e) {
		}
		// Reached for any other network type and whenever the lookup above throws.
		return "UNKNOWN";
	}

	public static String getNetworkInfo(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info == null ? "N/A" : info.toString();
		} catch (Exception e) {
			return "N/A";
		}
	}
}
