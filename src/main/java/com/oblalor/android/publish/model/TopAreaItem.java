package com.oblalor.android.publish.model;

import org.json.JSONObject;

/**
 * 置顶区域：{"id", "name", "type"}，type 为 city、district 或 street
 */
public class TopAreaItem {
	private String id;
	private String name;
	private String type;

	/**
	 * Missing keys leave fields null; the type is stored as sent and not checked.
	 */
	public TopAreaItem(JSONObject json) {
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
