/*
 * Builds the category screen model from one JSON object: the "top" array becomes TopEntry objects
 * and the "allCategorys" array becomes CategoryGroup objects, each of which parses its own nested
 * items.
 */
package com.oblalor.model;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * first entry of the full category data structure
 * 
 */
public final class CategoryConfig extends BaseBean {

	public Vector<TopEntry> topEntries;

	public Vector<CategoryGroup> categories;

	public String version = "0.1";

	/**
	 * constructor
	 * 
	 * @throws JSONException
	 */
	public CategoryConfig(JSONObject json) throws JSONException {
		super();
		// A null JSON leaves both lists null and version at its default; otherwise version is
		// replaced, and a missing key gives an empty string.
		if (json != null) {
			// top scripts
			JSONArray topJson = json.optJSONArray("top");
			// Each list stays null, not empty, when its array is missing or empty, so readers must
			// null-check; elements that are not objects are skipped.
			if (topJson != null && topJson.length() > 0) {
				this.topEntries = new Vector<TopEntry>();
				for (int i = 0; i < topJson.length(); i++) {
					JSONObject ao = topJson.optJSONObject(i);
					if (ao != null) {
						TopEntry topEntry = new TopEntry(ao);
						this.topEntries.add(topEntry);
					}
				}
			}

			// all categories
			JSONArray catJson = json.optJSONArray("allCategorys");
			if (catJson != null && catJson.length() > 0) {
				this.categories = new Vector<CategoryGroup>();
				for (int i = 0; i < catJson.length(); i++) {
					JSONObject ao = catJson.optJSONObject(i);
					if (ao != null) {
						CategoryGroup category = new CategoryGroup(ao);
						this.categories.add(category);
					}
				}
			}

			// version
			version = json.optString("version");
		}
	}
}
