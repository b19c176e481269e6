package com.oblalor.android.data.catalog;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布模板（GetLastPostTemplates 的返回，也存于 post_filter_data 文件）：模板 id、版本和各字段的选项。
 */
public final class CategoryCatalog {
	private String id;
	public String version;
	private Vector<FilterGroup> groups;

	/**
	 * Throws when the text is not a template. The template is the "data" object, or the text
	 * itself when there is none.
	 */
	public CategoryCatalog(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		if (object.has("data")) {
			object = object.getJSONObject("data");
		}
		// A missing "id" throws, so the whole template is rejected.
		id = object.getString("id");
		version = object.optString("version");
		JSONArray array = object.optJSONArray("groups");
		// Without a "groups" array, groups stays null rather than empty.
		if (array != null) {
			groups = new Vector<FilterGroup>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject g = array.getJSONObject(i);
				Vector<SelectOption> items = new Vector<SelectOption>();
				JSONArray options = g.optJSONArray("items");
				// A group without "items" gets an empty list.
				for (int j = 0; options != null && j < options.length(); j++) {
					SelectOption option = new SelectOption();
					option.text = options.getJSONObject(j).optString("text");
					option.value = options.getJSONObject(j).optString("value");
					items.add(option);
				}
				// A group without "name" throws, and construction fails.
				groups.add(new FilterGroup(g.getString("name"), items));
			}
		}
	}

	public String getId() {
		return id;
	}

	public Vector<FilterGroup> getGroups() {
		return groups;
	}
}
