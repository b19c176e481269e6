package com.oblalor.android.data.constants;

/**
 * 相册选图和登录状态的 action。
 */
public final class CameraActions {
	/** 打开相册选图（album.GJAlbumActivity） */
	public static final String GANJI_LIFE_PHOTO_LIST_ACTION = "com.oblalor.android.action.PHOTO_LIST";

	/** 登录或退出时发出的广播 */
	public static final String LOGIN_STATE_ACTION = BroadcastActions.USER_LOGIN_OR_LOGOUT_ACTION;
}
