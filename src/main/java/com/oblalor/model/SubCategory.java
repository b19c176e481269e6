package com.oblalor.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * a sub-category used by Category
 * 
 */
public final class SubCategory extends BaseBean {

	// serial version uid
	private static final long serialVersionUID = -123937570389109056L;

	/**
	 * the name shown
	 */
	public String name;

	/**
	 * the parent name shown
	 */
	public String parentName;

	/**
	 * the url associated with this category
	 */
	public String url;

	/**
	 * kind of sub-category
	 */
	public int kind = 2;

	/**
	 * 手机认证标记, 未返回时为-1
	 */
	public int phoneAuth = -1;

	/**
	 * major script index of the category
	 */
	public int majorScriptIndex;

	/**
	 * category tag
	 */
	public int tag;

	/**
	 * filter spells
	 */
	public String pinyin;

	/**
	 * constructor
	 * 
	 * @param json
	 * @throws JSONException
	 */
	public SubCategory(JSONObject json) throws JSONException {
		super();
		if (json != null) {
			this.majorScriptIndex = json.optInt("majorScriptIndex");
			this.tag = json.optInt("tag");
			// isNull is true both for a missing key and for JSON null, so phoneAuth keeps -1 in
			// either case; getInt can still throw for a non-numeric value.
			if (!json.isNull("phoneAuth")) {
				this.phoneAuth = json.getInt("phoneAuth");
			}
			this.name = json.optString("name");
			this.url = json.optString("url");
			this.pinyin = json.optString("pinyin");
		}
	}

	/**
	 * Leaves every field at its declared default, kind 2 and phoneAuth -1.
	 */
	public SubCategory() {

	}
}
