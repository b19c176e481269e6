package com.oblalor.android.publish.model;

import org.json.JSONObject;

/**
 * 置顶方式：{"key", "name"}，如普通置顶、高级置顶
 */
public class TopTypeItem {
	private String key;
	private String name;

	public TopTypeItem(JSONObject json) {
		// This key is the type part of the price keys and of TopSelectItem's price map.
		key = json.optString("key", null);
		name = json.optString("name", null);
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}
}
