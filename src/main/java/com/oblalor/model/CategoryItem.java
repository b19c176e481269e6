package com.oblalor.model;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * category item
 * 
 */
public final class CategoryItem extends BaseBean {

	// serial version uid
	private static final long serialVersionUID = -123937570389109056L;

	/**
	 * name of the item
	 */
	public String name;

	/**
	 * url that associated with this category item
	 */
	public String url;

	/**
	 * major script index of the category
	 */
	public int majorScriptIndex;

	/**
	 * filter spells
	 */
	public String pinyin;

	/**
	 * set for the items of the last row of three in the group
	 */
	public boolean highlighted = false;

	/**
	 * sub-categories
	 */
	public Vector<SubCategory> subClasses;

	/**
	 * constructor
	 * 
	 * @param json
	 * @throws JSONException
	 */
	public CategoryItem(JSONObject json) throws JSONException {
		super();
		if (json != null) {
			this.name = json.optString("name");
			this.url = json.optString("url");
			this.majorScriptIndex = json.optInt("majorScriptIndex");
			this.pinyin = json.optString("pinyin");
			JSONArray catJson = json.optJSONArray("subClass");
			// subClasses stays null when "subClass" is missing or empty, so callers must check for
			// null before iterating.
			if (catJson != null && catJson.length() > 0) {
				this.subClasses = new Vector<SubCategory>();
				for (int i = 0; i < catJson.length(); i++) {
					JSONObject ao = catJson.optJSONObject(i);
					if (ao != null) {
						SubCategory category = new SubCategory(ao);
						// Set after construction because SubCategory parses only its own object
						// and cannot see the parent name.
						category.parentName = this.name;
						this.subClasses.add(category);
					}
				}
			}
		}
	}
}
