/*
 * Exposes a single label string through a getter; no code shown here assigns it.
 */
package com.oblalor.android.publish.catalog;

/**
 * 包含标签内容的对象
 * 
 */
public final class PublishLabelHolder {
	private String label;

	public String getLabel() {
		return label;
	}
}
