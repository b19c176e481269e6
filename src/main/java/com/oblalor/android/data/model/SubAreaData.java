package com.oblalor.android.data.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 区域下的街道（商圈）。
 */
public final class SubAreaData implements Serializable {
	private static final long serialVersionUID = 1L;
	private int order;
	private String index;
	private String key;

	SubAreaData(JSONObject json) {
		// order comes from "id", index from "name" and key from "pinyin".
		order = json.optInt("id");
		index = json.optString("name");
		key = json.optString("pinyin");
	}

	public int getOrder() {
		return order;
	}

	/** 街道名 */
	public String getIndex() {
		return index;
	}

	public String getKey() {
		return key;
	}
}
