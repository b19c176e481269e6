/*
 * Models a category tree parsed from compact JSON, where "n" is the label, "v" the value and "c"
 * the child array. parse builds nodes recursively and links each child to its parent. Every node
 * that has a "c" array, even an empty one, gets an extra node at the front of its child list,
 * labelled "全部" plus the parent label and carrying the parent's value and type. findByValue then
 * searches that tree depth-first.
 */
package com.oblalor.android.data.catalog;

import com.oblalor.android.lib.ui.TreeNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryNode implements TreeNode, Serializable {
	private static final long serialVersionUID = -7295264112640114873L;
	public String label;
	public String extraTag;
	public String extraLabel;
	public String value;
	public String type;
	public ArrayList<TreeNode> children;
	public TreeNode parent;

	public CategoryNode(String label, String value, String type) {
		this.label = label;
		this.value = value;
		this.type = type;
	}

	/**
	 * Checks this node before its children, so a parent wins over its leading "all" child that
	 * shares its value. target must not be null, and every child must be a CategoryNode, as parse
	 * guarantees.
	 */
	public final CategoryNode findByValue(String target) {
		if (target.equals(value))
			return this;
		if (children != null) {
			Iterator<TreeNode> iterator = children.iterator();
			while (iterator.hasNext()) {
				CategoryNode found = ((CategoryNode) iterator.next()).findByValue(target);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return this.label;
	}

	@Override
	public final String getName() {
		return this.label;
	}

	@Override
	public final TreeNode getParent() {
		return this.parent;
	}

	@Override
	public final ArrayList<TreeNode> getChildren() {
		return this.children;
	}

	@Override
	public final Object getData() {
		return this;
	}

	public static CategoryNode parse(JSONObject object, CategoryGroup group,
			CategoryResponse response) throws JSONException {
		CategoryNode node;
		String name = object.getString("n");
		String nodeValue = object.getString("v");
		// NamedOption, which also keeps the "image" string, is used only for minor_category groups
		// when the response has type 6 and subType 1. group must be non-null in every case, since
		// its code becomes the node type.
		if ((response == null) || (response.type != 6) || (response.subType != 1)
				|| (!group.code.equals("minor_category")))
			node = new CategoryNode(name, nodeValue, group.code);
		else {
			NamedOption catalog = new NamedOption(name, nodeValue, group.code);
			catalog.label3 = object.optString("image");
			node = catalog;
		}
		JSONArray childArray = object.optJSONArray("c");
		if (childArray != null) {
			node.children = new ArrayList<TreeNode>();
			for (int i = 0; i < childArray.length(); i++) {
				CategoryNode child = parse(childArray.getJSONObject(i), group,
						response);
				child.parent = node;
				node.children.add(child);
			}
			CategoryNode allNode = new CategoryNode("全部" + node.label, node.value,
					node.type);
			allNode.parent = node;
			node.children.add(0, allNode);
		}
		return node;
	}
}
