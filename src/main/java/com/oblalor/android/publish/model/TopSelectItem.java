package com.oblalor.android.publish.model;

import org.json.JSONObject;

/**
 * 竞价置顶的位置：{"id", "key", "name", "price":{置顶方式key: 单价}}
 */
public class TopSelectItem {
	private String id;
	private String key;
	private String name;
	private JSONObject priceJson;

	public TopSelectItem(JSONObject json) {
		id = json.optString("id", null);
		key = json.optString("key", null);
		name = json.optString("name", null);
		// Null when "price" is missing or not an object; its keys are TopTypeItem keys.
		priceJson = json.optJSONObject("price");
	}

	public String getId() {
		return id;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public JSONObject getPriceJson() {
		return priceJson;
	}
}
