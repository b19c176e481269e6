package com.oblalor.android.data.catalog;

import com.oblalor.android.lib.ui.TreeNode;

import java.util.ArrayList;

/**
 * 车系（品牌下的一项），或品牌的 "全部" 项。
 */
public final class CategoryLeaf implements TreeNode {
	private static final long serialVersionUID = 1L;
	public String name;
	public String code;
	public String value;
	public CategoryItem parent;

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public final TreeNode getParent() {
		return parent;
	}

	@Override
	public final ArrayList<TreeNode> getChildren() {
		// The result is null, not an empty list, so tree walkers must test for null.
		return null;
	}

	@Override
	public final Object getData() {
		return this;
	}
}
