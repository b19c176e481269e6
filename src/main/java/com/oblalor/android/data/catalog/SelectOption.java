package com.oblalor.android.data.catalog;

import java.io.Serializable;

/**
 * 发布模板中的一个选项：显示文字和提交的值。
 */
public final class SelectOption implements Serializable {
	private static final long serialVersionUID = 1L;
	public String text;
	/**
	 * When parsed by CategoryCatalog, text and value are never null.
	 */
	public String value;
}
