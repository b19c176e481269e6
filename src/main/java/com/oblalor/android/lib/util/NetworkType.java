package com.oblalor.android.lib.util;

/**
 * 当前网络类型
 */
public enum NetworkType {
	/**
	 * NONE covers both no active network and one that is not connected. Any connected network
	 * other than Wi-Fi counts as MOBILE.
	 */
	NONE, WIFI, MOBILE
}
