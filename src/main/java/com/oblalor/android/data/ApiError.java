/*
 * Holds the result fields of an API call, unsuccessful by default; toString joins code and message
 * with no separator between them.
 */
package com.oblalor.android.data;

public class ApiError {

	public boolean success = false;
	public String errorMsg = "";
	public String errorCode = "";

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("errorCode = ").append(errorCode).append("errorMsg = ")
				.append(errorMsg);
		return sb.toString();
	}
}
