/*
 * Builds a category tree from JSON: each node reads its ids and name, then recursively constructs
 * one node for each object in its "subClass" array. The second constructor makes a bare node
 * holding only the tracking and tag ids. PublishCategory uses the JSON constructor for its
 * top-level classes.
 */
package com.oblalor.android.publish.catalog;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类节点，可包含子分类
 */
public final class CategoryClass {
	/**
	 * A null json leaves every field null, and entries of "subClass" that are not objects are
	 * skipped.
	 */
	public CategoryClass(JSONObject json) {
		if (json == null) {
			return;
		}

		classId = json.optString("classid");
		trackingId = json.optString("msi");
		tagId = json.optString("tagid");
		name = json.optString("n");

		JSONArray array = json.optJSONArray("subClass");
		if (array != null && array.length() > 0) {
			int count = array.length();
			for (int i = 0; i < count; i++) {
				JSONObject object = array.optJSONObject(i);
				if (object != null) {
					CategoryClass category = new CategoryClass(object);
					// subClasses is created only when the first child object appears, so it stays
					// null rather than empty for a leaf.
					if (subClasses == null) {
						subClasses = new Vector<CategoryClass>();
					}
					subClasses.add(category);
				}
			}
		}
	}

	public CategoryClass(String trackingId, String tagId) {
		this.trackingId = trackingId;
		this.tagId = tagId;
	}

	/**
	 * 分类名称
	 */
	public String name;
	/**
	 * 分类统计ID
	 */
	public String trackingId;
	/**
	 * 分类ID
	 */
	public String tagId;

	public Vector<CategoryClass> subClasses;
	public String classId;
}
