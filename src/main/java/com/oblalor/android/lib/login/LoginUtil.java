package com.oblalor.android.lib.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblalor.android.GJApplication;

/**
 * 登录用户的管理身份(1 招聘, 2 二手车, 3 服务店, 4 房产, 0 普通发帖), 保存在 userinfo 中; 未保存即未选择
 */
public final class LoginUtil {

	/**
	 * Indexed by identity type. getIdentityName maps any value outside 0 to 4 to the first entry.
	 */
	private static final String[] IDENTITY_NAMES = {"未选择", "招聘", "二手车", "服务店", "房产"};

	private static Context appContext;

	private static boolean userInfoLoaded;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	private static SharedPreferences prefs(Context context) {
		// Falls back from the given context, to the one from init(), to the application instance,
		// so a null context is accepted.
		Context c = context != null ? context : appContext != null ? appContext : GJApplication.getInstance();
		return c.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
	}

	public static int getIdentityType(Context context) {
		// A missing key reads as 0, the same as a stored 0. Use hasIdentity to tell them apart.
		return prefs(context).getInt("identity_type", 0);
	}

	public static void setIdentityType(Context context, int type) {
		// commit() writes synchronously on the calling thread; its result is ignored.
		prefs(context).edit().putInt("identity_type", type).commit();
	}

	/**
	 * This and the methods below all read or write the same identity_type value.
	 */
	public static void saveIdentityType(Context context, int type) {
		setIdentityType(context, type);
	}

	public static void saveIdentity(Context context, int type) {
		setIdentityType(context, type);
	}

	public static boolean hasIdentity(Context context) {
		return prefs(context).contains("identity_type");
	}

	public static boolean isIdentitySelected(Context context) {
		return hasIdentity(context);
	}

	/** 身份(类型编号) */
	public static String getIdentity(Context context) {
		// For example type 1 gives "1".
		return String.valueOf(getIdentityType(context));
	}

	public static int getIdentityId(Context context) {
		return getIdentityType(context);
	}

	public static String getIdentityName(Context context) {
		int type = getIdentityType(context);
		return type >= 0 && type < IDENTITY_NAMES.length ? IDENTITY_NAMES[type] : IDENTITY_NAMES[0];
	}

	public static String getUserIdentity(Context context) {
		return getIdentityName(context);
	}

	public static int getLoginType(Context context) {
		return getIdentityType(context);
	}

	public static void setLoginType(Context context, int type) {
		setIdentityType(context, type);
	}

	public static int getUserType(Context context) {
		return getIdentityType(context);
	}

	public static int getUserRole(Context context) {
		return getIdentityType(context);
	}

	/**
	 * Returns the identity type, like the getters above.
	 */
	public static int getLoginUserId(Context context) {
		return getIdentityType(context);
	}

	/** 登录状态: 1 已登录, 0 未登录 */
	public static String getLoginStatus(Context context) {
		return LoginHelper.isLoggedIn(context) ? "1" : "0";
	}

	/** 账户状态: 1 表示发帖需审核 */
	public static int getAccountState(Context context) {
		return prefs(context).getInt("accountState", 0);
	}

	/**
	 * 读取登录时保存的各业务帖子数(wanted, ershouche, servicestore)
	 */
	public static void loadUserInfo(Context context) {
		SharedPreferences sp = prefs(context);
		// Records only whether any of the three keys exists. The counts themselves are not read.
		userInfoLoaded = sp.contains("wanted") || sp.contains("ershouche") || sp.contains("servicestore");
	}

	public static boolean hasUserInfo() {
		return userInfoLoaded;
	}
}
