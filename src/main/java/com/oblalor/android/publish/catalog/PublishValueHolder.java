/*
 * Exposes a single value string through a getter; no code shown here assigns it.
 */
package com.oblalor.android.publish.catalog;

/**
 * 包含实际数值的对象
 * 
 */
public final class PublishValueHolder {
	private String value;

	public String getValue() {
		return value;
	}
}
