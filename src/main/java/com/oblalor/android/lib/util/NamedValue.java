/*
 * Name-value pair ordered by name alone, so pairs with equal names compare as equal; a null name
 * throws when compared.
 */
package com.oblalor.android.lib.util;

public final class NamedValue implements Comparable {

	public String name;

	public String value;

	public NamedValue(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public final int compareTo(Object another) {
		NamedValue that = (NamedValue) another;
		return this.name.compareTo(that.name);
	}

}
