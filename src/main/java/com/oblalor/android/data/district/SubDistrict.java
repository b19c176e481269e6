/*
 * Leaf tree node for a sub-district: it has no children, returns itself as data and points back to
 * its District.
 */
package com.oblalor.android.data.district;

import com.oblalor.android.lib.ui.TreeNode;

import java.util.ArrayList;

public final class SubDistrict implements TreeNode {
	public int order;
	public String name;
	public District parent;
	public String key;
	public int index;
	public String fullKey;

	@Override
	public final String getName() {
		return this.name;
	}

	@Override
	public final TreeNode getParent() {
		return this.parent;
	}

	@Override
	public final ArrayList<TreeNode> getChildren() {
		return null;
	}

	@Override
	public final Object getData() {
		return this;
	}

	@Override
	public final boolean equals(Object other) {
		boolean equal = false;
		if ((other instanceof SubDistrict)) {
			SubDistrict otherSubDistrict = (SubDistrict) other;
			if ((this.name != null) && (this.name.equals(otherSubDistrict.name))
					&& (this.order == otherSubDistrict.order) && (this.parent != null)
					&& (this.parent.equals(otherSubDistrict.parent)))
				equal = true;
		}
		return equal;
	}
}
