package com.oblalor.im;

/**
 * IM接口地址：web-IM的index.php，与ImSocketManager.indexUrl相同
 */
public final class ImConfig {

	/**
	 * Takes the value indexUrl holds when ImConfig is initialised and doesn't follow later
	 * changes.
	 */
	public static final String API_URL = ImSocketManager.indexUrl;

	private ImConfig() {
	}
}
