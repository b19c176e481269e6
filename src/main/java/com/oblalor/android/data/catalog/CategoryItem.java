package com.oblalor.android.data.catalog;

import com.oblalor.android.lib.ui.TreeNode;

import java.util.ArrayList;

/**
 * 车辆品牌：分组字母 parentLabel、图标 hint、是否热门 selectable，及其车系。
 */
public final class CategoryItem implements TreeNode, Cloneable {
	private static final long serialVersionUID = 1L;
	public String code;
	public String value;
	public String name;
	public String parentLabel;
	public String hint;
	public boolean selectable;
	public ArrayList<CategoryLeaf> subItems = new ArrayList<CategoryLeaf>();
	public transient TreeNode parent;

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
		// This is a new list, so adding to it does not change subItems.
		return new ArrayList<TreeNode>(subItems);
	}

	@Override
	public final Object getData() {
		return this;
	}

	/**
	 * The copy has its own list of the same leaves.
	 */
	@Override
	public final Object clone() {
		try {
			// The leaves are shared with the original, and their parent still points to it.
			CategoryItem item = (CategoryItem) super.clone();
			item.subItems = new ArrayList<CategoryLeaf>(subItems);
			return item;
		} catch (CloneNotSupportedException e) {
			// This branch is not reached while the class implements Cloneable.
			return null;
		}
	}
}
