package com.oblalor.im.parse;

/**
 * Common head of every IM JSON reply: errorCode (0 is success), errorMsg and the server's
 * responseTime (seconds).
 */
public class BaseHeadData {
	private int errorCode;
	private String errorMsg;
	/**
	 * There is no setter, so callers can only read this field.
	 */
	private long responseTime;

	/**
	 * Only 0 means success, so any other code must be treated as a failure.
	 */
	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public long getResponseTime() {
		return responseTime;
	}
}
