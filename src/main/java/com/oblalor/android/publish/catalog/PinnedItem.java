/*
 * Entry for the pinned list. The JSON constructor splits "name" at spaces, takes the first word as
 * the group and the rest as the display name, and renames group "rm" to "Hot".
 */
package com.oblalor.android.publish.catalog;

import org.json.JSONException;
import org.json.JSONObject;

public final class PinnedItem {
	public String groupName;
	public String displayName;

	public String url;
	public int id;
	private String rawName;

	public PinnedItem(int id, String displayName) {
		this.id = -1;
		this.displayName = displayName;
	}

	public PinnedItem(String groupName) {
		id = -1;
		url = null;
		this.groupName = groupName;

		// A "rm" group becomes "Hot" and gets a fixed display text; any other group shows its own
		// name.
		if (this.groupName.equals("rm")) {
			this.groupName = "Hot";
			displayName = "热门品牌";
		} else {
			displayName = groupName;
		}
	}

	public PinnedItem(JSONObject obj) throws JSONException {
		if (obj != null) {
			id = obj.optInt("id");
			url = obj.optString("url");

			rawName = obj.optString("name");

			// Example: "A Audi" gives group "A" and display "Audi"; "B Big Car" gives group "B"
			// and display "Big Car", taken as everything after the first space; a single word
			// gives no group. An empty name falls back to "sort_name".
			if (rawName != null && rawName.length() > 0) {
				String[] split = rawName.split(" ");
				if (split != null) {
					if (split.length > 1) {
						groupName = split[0];

						if (split.length > 2) {
							displayName = rawName
									.substring(groupName.length() + 1);
						} else {
							displayName = split[1];
						}
					} else {
						displayName = split[0];
					}

					if ("rm".equals(groupName)) {
						groupName = "Hot";
					}
				}
			} else {
				displayName = obj.optString("sort_name");
			}
		}
	}

	/**
	 * Defaults to true; PinnedCategoryList clears it on the item just before each new group.
	 */
	public boolean groupEnd = true;
}
