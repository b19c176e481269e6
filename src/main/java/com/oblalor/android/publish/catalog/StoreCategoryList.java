package com.oblalor.android.publish.catalog;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺类别列表（ServiceStoreManage act=minor_category_list 的返回：{"data":[{"id","name"}]}）
 */
public final class StoreCategoryList {
	private Vector<IdNameItem> items = new Vector<IdNameItem>();

	public StoreCategoryList(String json) throws JSONException {
		// A missing "data" leaves an empty list; invalid JSON throws.
		JSONArray array = new JSONObject(json).optJSONArray("data");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				items.add(new IdNameItem(array.optJSONObject(i)));
			}
		}
	}

	/**
	 * Both getters return the same live Vector, not a copy.
	 */
	public Vector<IdNameItem> getCategories() {
		return items;
	}

	public Vector<IdNameItem> getItems() {
		return items;
	}
}
