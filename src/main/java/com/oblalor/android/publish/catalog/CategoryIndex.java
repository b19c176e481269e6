/*
 * Parses a JSON object whose keys each map to an array of category nodes, each node with a "child"
 * array of sub-items, into two maps with the same keys. allCategories keeps every node with its
 * visibility flag, while visibleCategories keeps only nodes whose "is_show" is "1". Both maps are
 * filled once in the constructor and handed out directly by the getters. Sub-item visibility is
 * filtered per node, on first request, by getVisibleChildren.
 */
package com.oblalor.android.publish.catalog;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CategoryIndex {
	private HashMap<String, ArrayList<CategoryNode>> allCategories;
	private HashMap<String, ArrayList<CategoryNode>> visibleCategories;

	/**
	 * Empty or unparseable input leaves both maps empty, never null. If a key's value is not an
	 * array, getJSONArray throws and the loop stops, so the keys not yet visited are absent from
	 * both maps while earlier ones stay.
	 */
	public CategoryIndex(String dataStr) {
		allCategories = new HashMap<String, ArrayList<CategoryNode>>();
		visibleCategories = new HashMap<String, ArrayList<CategoryNode>>();
		if (!TextUtils.isEmpty(dataStr)) {
			JSONObject dataObject;
			try {
				dataObject = new JSONObject(dataStr);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			try {
				Iterator<String> keys = dataObject.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					JSONArray categoryArray = dataObject.getJSONArray(key);
					allCategories.put(key, parseCategories(categoryArray));
					visibleCategories.put(key, parseVisibleCategories(categoryArray));
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * "is_show" must be exactly the string "1" to count as visible, so a missing key, "0" or a
	 * boolean true all give false. A non-object element ends the loop, and the nodes built before
	 * it are returned.
	 */
	private ArrayList<CategoryNode> parseCategories(JSONArray array) {
		ArrayList<CategoryNode> categoryNodes = new ArrayList<CategoryNode>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				CategoryNode node = new CategoryNode();
				node.setId(object.optString("id"));
				node.setName(object.optString("name"));
				if (object.has("is_show")) {
					boolean visible = "1".equals(object.optString("is_show")) ? true : false;
					node.setVisible(visible);
				} else {
					node.setVisible(false);
				}
				// When "child" is absent, optJSONArray gives null, and parseChildren then returns
				// an empty list from inside its try. Parsed nodes therefore always hold a non-null
				// children list.
				node.setChildren(parseChildren(object.optJSONArray("child")));
				categoryNodes.add(node);
			}
		} catch (Exception e) {
		}
		return categoryNodes;
	}

	private ArrayList<SubItem> parseChildren(JSONArray array) {
		ArrayList<SubItem> subItems = new ArrayList<SubItem>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				SubItem subItem = new SubItem();
				subItem.setId(object.optString("id"));
				subItem.setName(object.optString("name"));
				if (object.has("is_show")) {
					boolean visible = "1".equals(object.optString("is_show")) ? true : false;
					subItem.setVisible(visible);
				} else {
					subItem.setVisible(false);
				}
				subItems.add(subItem);
			}
		} catch (Exception e) {
		}
		return subItems;
	}

	/**
	 * Reads elements the same way as parseCategories but drops any node that is hidden or has no
	 * "is_show". The children of a kept node are not filtered here.
	 */
	private ArrayList<CategoryNode> parseVisibleCategories(JSONArray array) {
		ArrayList<CategoryNode> categoryNodes = new ArrayList<CategoryNode>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				if (object.has("is_show")) {
					boolean visible = "1".equals(object.optString("is_show")) ? true : false;
					if (visible) {
						CategoryNode node = new CategoryNode();
						node.setVisible(true);
						node.setId(object.optString("id"));
						node.setName(object.optString("name"));
						node.setChildren(parseChildren(object.optJSONArray("child")));
						categoryNodes.add(node);
					}
				}
			}
		} catch (Exception e) {
		}
		return categoryNodes;
	}

	public HashMap<String, ArrayList<CategoryNode>> getAllCategories() {
		return allCategories;
	}

	public HashMap<String, ArrayList<CategoryNode>> getVisibleCategories() {
		return visibleCategories;
	}

	/**
	 * An inner class, so each node keeps a reference to the CategoryIndex that created it.
	 */
	public final class CategoryNode {
		private String id;
		private String name;
		private boolean visible;
		private ArrayList<SubItem> children;
		private ArrayList<SubItem> visibleChildren;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public boolean isVisible() {
			return visible;
		}

		public void setVisible(boolean visible) {
			this.visible = visible;
		}

		public ArrayList<SubItem> getChildren() {
			return children;
		}

		public void setChildren(ArrayList<SubItem> children) {
			this.children = children;
		}

		/**
		 * Filters children once and caches the result, so a later setChildren is not reflected.
		 * Returns null when children is null. Example: children flagged true, false, true give a
		 * list of the first and third items.
		 */
		public ArrayList<SubItem> getVisibleChildren() {
			if (visibleChildren == null) {
				if (children != null) {
					visibleChildren = new ArrayList<SubItem>();
					for (SubItem item : children) {
						if (item.isVisible()) {
							visibleChildren.add(item);
						}
					}
				}
			}
			return visibleChildren;
		}
	}

	public final class SubItem {
		private String id;
		private String name;
		private boolean visible;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public boolean isVisible() {
			return visible;
		}

		public void setVisible(boolean visible) {
			this.visible = visible;
		}
	}

}
