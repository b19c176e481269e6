package com.oblalor.android.data.catalog;

/**
 * 带图片的选项，label3 为图片地址。
 */
public final class NamedOption extends CategoryNode {
	private static final long serialVersionUID = 1L;
	/**
	 * The constructor does not set this, so it is null until assigned.
	 */
	public String label3;

	public NamedOption(String label, String value, String type) {
		super(label, value, type);
	}
}
