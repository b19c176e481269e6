package com.oblalor.android.data.catalog;

import java.io.Serializable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 大类或小类（GetLastCategories 的一项）：id、名称、版本和子类；序列化存于 acategories_data。
 */
public class FilterCategory implements Serializable {
	/**
	 * Instances are stored serialized, so a changed UID or an incompatible field change stops the
	 * stored file from being read back.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private int type;
	private String extra;
	private boolean selected = true;
	private boolean expanded;
	private Vector<FilterCategory> children;
	/** 版本 */
	public String value;

	/**
	 * Returns null when the object has no id.
	 */
	public static FilterCategory parse(JSONObject json) {
		if (!json.has("id")) {
			return null;
		}
		FilterCategory category = new FilterCategory();
		category.id = json.optInt("id");
		category.name = json.optString("name");
		category.value = json.optString("value");
		category.type = json.optInt("type");
		category.extra = json.optString("extra");
		// A missing "show" counts as shown; any value other than 1 hides the category.
		category.selected = json.optInt("show", 1) == 1;
		// Only an "expand" of exactly 1 expands it.
		category.expanded = json.optInt("expand") == 1;
		JSONArray array = json.optJSONArray("children");
		// Without a "children" array, children stays null rather than empty.
		if (array != null) {
			category.children = new Vector<FilterCategory>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				// Entries that are not objects or have no id are dropped, so child positions may
				// differ from the JSON.
				FilterCategory child = object == null ? null : parse(object);
				if (child != null) {
					category.children.add(child);
				}
			}
		}
		return category;
	}

	public int getId() {
		return id;
	}

	public void resetId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public Vector<FilterCategory> getChildren() {
		return children;
	}
}
