package com.oblalor.gatsdk.collector;

import android.content.Context;

/**
 * 用户标识: 应用的系统用户 id
 *
 */
public class UserCollector {

	private static String mUserId = "N/A";

	public static void init(Context context) {
		// The app's Linux uid, not a login account. It reads "N/A" until init runs.
		mUserId = String.valueOf(context.getApplicationInfo().uid);
	}

	public static String getUserId() {
		return mUserId;
	}
}
