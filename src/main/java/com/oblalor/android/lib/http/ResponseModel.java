/*
 * Base class that wraps a completed NetRequest: subclasses override parse to read the body,
 * isSuccess treats error code 0 as success, and describeError turns known non-zero codes into
 * user-facing messages.
 */
package com.oblalor.android.lib.http;

import com.oblalor.android.lib.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * 通用请求响应
 */
public class ResponseModel {

	private static Pattern indexPattern = Pattern
			.compile("(.*?)\\[(\\d+)\\]");

	protected NetRequest response;

	public ResponseModel() {
	}

	public ResponseModel(NetRequest response) {
		this.response = response;
	}

	public final void setResponse(NetRequest response) {
		this.response = response;
	}

	public final NetRequest getResponse() {
		return response;
	}

	public void parse() {
	}

	public final boolean isSuccess() {
		return response.errorCode == 0;
	}

	public boolean isValid() {
		return isSuccess();
	}

	/**
	 * 当解析返回值返回未得到有效对象时调用
	 * 
	 * @return error description or empty string
	 */
	public final String describeError() {
		// Non-zero codes outside this switch, and any success, fall through to the empty string.
		if (!isSuccess()) {
			switch (response.errorCode) {
			case 3:
				return "网络连接超时，请稍后重试";
			case 2:
				return "服务器暂时不可用，请稍后重试";
			case -1:
				return "发送数据编码失败，请稍后重试";
			case 1:
				return "网络连接失败，请稍后重试";
			case 6:
				return "发生未知错误，请稍后重试";
			case 5:
				return "没有新数据";
			}
		}
		return "";
	}

	public String getErrorMessage() {// 返回错误描述
		return describeError();
	}

	/**
	 * 读取Body字符串
	 */
	public final String readBodyString() {
		// Reading consumes the stream, so a second read of the same body needs rewindStream first.
		if (response.body instanceof InputStream) {
			return StreamUtils.readString((InputStream) response.body);
		}
		return "";
	}

	public final InputStream rewindStream() {
		if (response.body instanceof InputStream) {
			try {
				InputStream stream = (InputStream) response.body;
				// Works only if the stream supports mark and was marked before reading; otherwise
				// the IOException is printed and null is returned.
				stream.reset();
				return stream;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
