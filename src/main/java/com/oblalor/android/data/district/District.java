/*
 * Represents one district of a city as a tree node whose children are its sub-districts. Generated
 * "不限" and "全" + name nodes may come first, chosen by three flags set through City.copyWithFlags.
 * The child list is built on first request and cached. clone copies the district with a fresh
 * sub-district list and an empty cache.
 */
package com.oblalor.android.data.district;

import com.oblalor.android.lib.ui.DefaultTreeNode;
import com.oblalor.android.lib.ui.TreeNode;

import java.util.ArrayList;
import java.util.Vector;

public final class District implements TreeNode, Cloneable {
	private static final long serialVersionUID = 4310208312290522194L;
	public int districtId;
	public String name;
	public City city;
	public Vector<SubDistrict> subDistricts;
	boolean allOption;
	boolean unlimitedOption;
	boolean unlimitedWhenEmpty;
	public String key;
	public int order;
	private ArrayList<TreeNode> cachedChildren;

	@Override
	public final String getName() {
		return this.name;
	}

	@Override
	public final TreeNode getParent() {
		return this.city;
	}

	@Override
	public final ArrayList<TreeNode> getChildren() {
		// Each front insert goes to index 0, so with both options the order is 不限, 全 + name, then
		// the sub-districts. A lone 不限 node is used only when there are no sub-districts and
		// neither option is set.
		if (this.cachedChildren == null) {
			this.cachedChildren = new ArrayList<TreeNode>();
			if (this.subDistricts != null) {
				this.cachedChildren.addAll(this.subDistricts);
			}
			if (this.allOption) {
				DefaultTreeNode allNode = new DefaultTreeNode(
						"全" + this.name, this, null, this);
				this.cachedChildren.add(0, allNode);
			}
			if (this.unlimitedOption) {
				DefaultTreeNode unlimitedNode = new DefaultTreeNode(
						"不限", this, null, this);
				this.cachedChildren.add(0, unlimitedNode);
			}
			if ((this.cachedChildren.size() == 0) && (this.unlimitedWhenEmpty)) {
				this.cachedChildren = new ArrayList<TreeNode>();
				DefaultTreeNode unlimitedNode = new DefaultTreeNode(
						"不限", this, null, this);
				this.cachedChildren.add(0, unlimitedNode);
			}
		}
		return this.cachedChildren;
	}

	@Override
	public final Object getData() {
		return this;
	}

	@Override
	public final boolean equals(Object other) {
		boolean equal = false;
		if ((other instanceof District)) {
			District otherDistrict = (District) other;
			if ((this.name != null) && (this.name.equals(otherDistrict.name))
					&& (this.districtId == otherDistrict.districtId)
					&& (this.city != null)
					&& (this.city.equals(otherDistrict.city)))
				equal = true;
		}
		return equal;
	}

	@Override
	protected final Object clone() {
		District copy;
		try {
			copy = (District) super.clone();
			// Only the list is new; the SubDistrict objects in it are shared with the original.
			copy.subDistricts = new Vector<SubDistrict>();
			if (this.subDistricts != null) {
				copy.subDistricts.addAll(this.subDistricts);
			}
			copy.cachedChildren = null;
		} catch (CloneNotSupportedException e) {
			copy = this;
		}
		return copy;
	}
}
