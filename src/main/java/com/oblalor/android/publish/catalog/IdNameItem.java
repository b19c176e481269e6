/*
 * Holds an id and a name read from a JSON object. A null object leaves both null, and a missing
 * key gives an empty string.
 */
package com.oblalor.android.publish.catalog;

import org.json.JSONObject;

/**
 * 
 * 名称/ID对象
 * 
 */
public final class IdNameItem {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public IdNameItem(JSONObject json) {
		super();
		if (json != null) {
			id = json.optString("id");
			name = json.optString("name");
		}
	}
}
