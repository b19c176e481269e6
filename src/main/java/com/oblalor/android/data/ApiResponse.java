/*
 * Adds a detail string, empty by default, to the ApiError fields.
 */
package com.oblalor.android.data;

public final class ApiResponse extends ApiError {
	
	public String detail = "";
}
