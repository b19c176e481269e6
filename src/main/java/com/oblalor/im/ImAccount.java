package com.oblalor.im;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

import com.oblalor.android.lib.login.LoginHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * IM账号：当前登录用户的IM编号、令牌，未登录时的游客编号，以及界面间传值的暂存
 */
public final class ImAccount {

	// 经Intent传递的键对应的值
	private static final Map<String, String> storedValues = new HashMap<String, String>();

	private ImAccount() {
	}

	/**
	 * 登录时为登录编号，未登录时为本机的游客编号
	 */
	public static String getUserId(Context context) {
		if (LoginHelper.isLoggedIn(context)) {
			return LoginHelper.getLoginId();
		}
		return getVisitorId(context);
	}

	/**
	 * 会话所属的账号，与getUserId相同
	 */
	public static String getAccountId(Context context) {
		return getUserId(context);
	}

	public static String getToken(Context context) {
		return LoginHelper.getToken(context);
	}

	/**
	 * 第一次调用时生成并保存，之后不变；是负数，不会和登录编号相同
	 * （IMProvider把它不加引号写进SQL，所以只能是数字）
	 */
	public static synchronized String getVisitorId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("im_account", Context.MODE_PRIVATE);
		String visitorId = sp.getString("visitorId", null);
		// synchronized keeps two threads from generating different ids. commit writes before
		// returning, so the id survives a crash right after.
		if (visitorId == null) {
			visitorId = "-" + System.currentTimeMillis();
			sp.edit().putString("visitorId", visitorId).commit();
		}
		return visitorId;
	}

	public static synchronized void storeValue(String key, String value) {
		storedValues.put(key, value);
	}

	/**
	 * 取出storeValue存下的值；remove为true时取后删除
	 */
	public static synchronized String decodeField(String key, boolean remove) {
		// An unknown key gives null either way.
		return remove ? storedValues.remove(key) : storedValues.get(key);
	}

	/**
	 * time为秒数（服务器时间）：当天显示时分，当年显示月日时分，更早的显示年月日
	 */
	public static String formatTime(long time) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		// Seconds are turned into milliseconds. Year and day-of-year are compared in the device's
		// default time zone.
		then.setTimeInMillis(time * 1000);
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
			return DateFormat.format("yyyy-MM-dd HH:mm", then).toString();
		}
		if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
			return DateFormat.format("MM-dd HH:mm", then).toString();
		}
		return DateFormat.format("HH:mm", then).toString();
	}
}
