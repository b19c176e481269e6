/*
 * Callback that reports whether a NetRequest succeeded, along with the request.
 */
package com.oblalor.android.lib.http;

/**
 * 请求结果回调接口
 */
public interface ResultListener {

	void postResult(boolean success, NetRequest response);
}
