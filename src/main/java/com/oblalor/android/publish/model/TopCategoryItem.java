package com.oblalor.android.publish.model;

import org.json.JSONObject;

/**
 * 置顶类目：{"id", "name", "type"}，id 为 "序号_类目id"，type 为 major（大类）或 minor（小类）
 */
public class TopCategoryItem {
	private String id;
	private String name;
	private String type;

	public TopCategoryItem(JSONObject json) {
		// The id is kept whole, prefix included; the category id is the part after the underscore.
		id = json.optString("id", null);
		name = json.optString("name", null);
		type = json.optString("type", null);
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
}
