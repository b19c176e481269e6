package com.oblalor.android.data.constants;

/**
 * 应用内广播的 action。
 */
public final class BroadcastActions {
	/** 登录 */
	public static final String USER_LOGIN_ACTION = "com.oblalor.android.action.USER_LOGIN";

	/** 注销 */
	public static final String USER_LOGOUT_ACTION = "com.oblalor.android.action.USER_LOGOUT";

	/** 登录或注销 */
	public static final String USER_LOGIN_OR_LOGOUT_ACTION = "com.oblalor.android.action.USER_LOGIN_OR_LOGOUT";

	/** 用户切换, extra "key" */
	public static final String USER_CHANGE_ACTION = "com.oblalor.android.action.USER_CHANGE";

	/** 登录凭证失效 */
	public static final String USER_TOKEN_INVALID_ACTION = "com.oblalor.android.action.USER_TOKEN_INVALID";

	/** 城市切换 */
	public static final String ACTION_CITY_CHANGED = "com.oblalor.android.action.CITY_CHANGED";

	/**
	 * This holds the same string as ACTION_CITY_CHANGED, so receivers registered under either name
	 * get the same broadcast.
	 */
	public static final String CITY_CHANGED = ACTION_CITY_CHANGED;
}
