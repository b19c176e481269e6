/*
 * Callback through which a finished NetRequest is handed back to its owner.
 */
package com.oblalor.android.lib.http;

/**
 * 请求异步回调接口
 */
public interface HttpListener {

	public void onHttpComplete(NetRequest response);

}
