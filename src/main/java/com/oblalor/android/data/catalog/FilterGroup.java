package com.oblalor.android.data.catalog;

import java.io.Serializable;
import java.util.Vector;

/**
 * 发布模板中的一组选项，name 为字段名。
 */
public final class FilterGroup implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private Vector<SelectOption> items;

	/**
	 * CategoryCatalog always passes a list, which is empty when the group has no items.
	 */
	FilterGroup(String name, Vector<SelectOption> items) {
		this.name = name;
		this.items = items;
	}

	public String getName() {
		return name;
	}

	public Vector<SelectOption> getItems() {
		return items;
	}
}
