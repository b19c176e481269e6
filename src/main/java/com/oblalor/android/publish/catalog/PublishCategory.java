/*
 * Root of the publish category tree: reads id, name and version from JSON, then builds a
 * CategoryClass for each object in the "class" array, and each of those builds its own subclasses.
 */
package com.oblalor.android.publish.catalog;

import android.text.TextUtils;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类实体，包含所有分类信息树状结构
 */
public final class PublishCategory {
	public PublishCategory(JSONObject json) {
		if (json == null) {
			return;
		}
		id = json.optString("cid");
		name = json.optString("n");
		version = json.optString("v");

		// Without a "cid", children are never read, so children stays null while name and version
		// may still be set.
		if (TextUtils.isEmpty(id)) {
			return;
		}

		JSONArray array = json.optJSONArray("class");
		if (array != null && array.length() > 0) {
			int count = array.length();
			for (int i = 0; i < count; i++) {
				JSONObject object = array.optJSONObject(i);
				if (object != null) {
					CategoryClass category = new CategoryClass(object);
					if (children == null) {
						children = new Vector<CategoryClass>();
					}
					children.add(category);
				}
			}
		}
	}

	/**
	 * 分类ID
	 */
	public String id;
	/**
	 * 分类名称
	 */
	public String name;
	/**
	 * 版本号
	 */
	public String version;
	/**
	 * 分类数据
	 */
	public Vector<CategoryClass> children;
}
