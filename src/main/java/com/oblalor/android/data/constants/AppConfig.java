package com.oblalor.android.data.constants;

/**
 * 应用名（外部存储目录名，由 Application 设置）和默认的 uuid。
 */
public final class AppConfig {
	/**
	 * This name is kept until the Application assigns its own.
	 */
	public static String appName = "oblalor";

	public static String secretKey;
}
