/*
 * Parses one named group of category items from JSON and marks the items of its last row for
 * highlighting, with the items treated as laid out three per row.
 */
package com.oblalor.model;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * class represents a groups of category items
 * 
 */
public final class CategoryGroup extends BaseBean {

	// serial version uid
	private static final long serialVersionUID = -123937570389109056L;

	/**
	 * group name
	 */
	public String name;

	/**
	 * list of categories
	 */
	public Vector<CategoryItem> subClasses;

	/**
	 * constructor
	 * 
	 * @param json
	 * @throws JSONException
	 */
	public CategoryGroup(JSONObject json) throws JSONException {
		super();
		if (json != null) {
			this.name = json.optString("name");
			JSONArray catJson = json.optJSONArray("subClass");
			if (catJson != null && catJson.length() > 0) {
				this.subClasses = new Vector<CategoryItem>();
				for (int i = 0; i < catJson.length(); i++) {
					JSONObject ao = catJson.optJSONObject(i);
					if (ao != null) {
						CategoryItem category = new CategoryItem(ao);
						this.subClasses.add(category);
					}
				}
				if (subClasses.size() > 0) {
					// The remainder gives how many items fill the last row: 7 items give r = 1, so
					// only index 6 is marked, while 6 items give r = 0, treated as a full row of
					// 3, so indices 3 to 5 are marked.
					int r = subClasses.size() % 3;
					if (r == 0) {
						r = 3;
					}
					for (int i = subClasses.size() - r; i < subClasses.size(); i++) {
						subClasses.get(i).highlighted = true;
					}
				}
			}
		}
	}
}
