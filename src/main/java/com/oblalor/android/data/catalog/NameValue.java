/*
 * Serializable pair of a title string and a detail string, both public and mutable.
 */
package com.oblalor.android.data.catalog;

import java.io.Serializable;

public final class NameValue implements Serializable {
	private static final long serialVersionUID = 349171442178441430L;
	public String title;
	public String detail;
}
