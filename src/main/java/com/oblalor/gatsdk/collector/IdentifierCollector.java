/*
 * Fetches a device id from a CommonParam class loaded by reflection from one of two package names,
 * calling its static getCUID(Context) once and caching the result.
 */
package com.oblalor.gatsdk.collector;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * 取得设备标识
 *
 */
public class IdentifierCollector {
	private static String mCUID = null;

	/**
	 * 通过反射机制取得百度CUID
	 * 
	 * @return
	 */
	public static String getCUID(Context context) {
		if (mCUID != null) {
			return mCUID;
		}
		try {
			Class<?> classBBA = null;

			try {
				classBBA = Class.forName("com.baidu.android.common.util.CommonParam");
			} catch (ClassNotFoundException exception) {
				classBBA = Class.forName("com.baidu.android.bba.common.util.CommonParam");
			}

			Method methodBBA = classBBA.getMethod("getCUID", Context.class);
			mCUID = (String) methodBBA.invoke(classBBA, context);

			if (mCUID == null) {
				mCUID = "N/A";
			}
		} catch (Exception e) {
			// Failures are cached as "N/A" too, so later calls never retry.
			mCUID = "N/A";
		}
		return mCUID;
	}
}
