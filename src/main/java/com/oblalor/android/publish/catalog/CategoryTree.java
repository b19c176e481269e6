/*
 * Reads the "tags" text and "version" from the object under key "14". "tags" is a JSON array of
 * entries with id, name, url and a "child" string that is itself the JSON array text of the next
 * level. The constructor parses only the top level, into categoryList in order and categoryMap by
 * id. Lower levels are parsed from the stored child text each time a getSub method is called, so
 * nothing below the first level is cached.
 */
package com.oblalor.android.publish.catalog;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CategoryTree {
	public final class CategoryEntry {
		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		private String id;
		private String name;

		public void setUrl(String url) {
			this.url = url;
		}

		public void setChildTag(String childTag) {
			this.childTag = childTag;
		}

		@SuppressWarnings("unused")
		private String url;
		private String childTag;
	}

	public CategoryTree(String data) {
		// The exception is thrown and caught right here, and construction then returns early,
		// leaving the tree empty.
		if (TextUtils.isEmpty(data)) {
			try {
				throw new IllegalArgumentException("data必须是合法的Json字符串");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		try {
			JSONObject o = new JSONObject(data);
			// If "14" is missing or is not an object, getJSONObject throws, and version stays null
			// while both collections stay empty.
			String catTag = o.getJSONObject("14").optString("tags");
			version = o.getJSONObject("14").optString("version");

			parseCategories(catTag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private CategoryTree() {

	}

	/**
	 * Initialised at declaration so the getters return empty collections, not null, even after an
	 * early return from the constructor.
	 */
	private ArrayList<CategoryEntry> categoryList = new ArrayList<CategoryEntry>();
	private String version;

	/**
	 * Entries with the same id overwrite each other here, while categoryList keeps all of them.
	 * Example: two entries with id "5" give a list of two and a map holding only the second.
	 */
	private HashMap<String, CategoryEntry> categoryMap = new HashMap<String, CategoryEntry>();

	public String getVersion() {
		return version;
	}

	public HashMap<String, CategoryEntry> getCategoryMap() {
		return categoryMap;
	}

	public ArrayList<CategoryEntry> getCategoryList() {
		return categoryList;
	}

	/**
	 * A malformed element stops the loop, and entries read before it stay in both collections.
	 */
	private void parseCategories(String catTag) {
		if (TextUtils.isEmpty(catTag)) {
			return;
		}
		try {
			JSONArray array = new JSONArray(catTag);
			for (int i = 0; i < array.length(); ++i) {
				CategoryEntry entry = new CategoryEntry();
				JSONObject current = array.getJSONObject(i);
				entry.setId(current.optString("id"));
				entry.setName(current.optString("name"));
				entry.setUrl(current.optString("url"));
				// A missing "child" key stores an empty childTag, which the parse methods below
				// treat as having no children and answer with null.
				if (current.optString("child") != null) {
					entry.setChildTag(current.optString("child"));
				}
				categoryMap.put(current.optString("id"), entry);
				categoryList.add(entry);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for empty text or an empty array, otherwise a map from id to entry in which a
	 * repeated id keeps the last entry. After a parse error the entries read so far are returned.
	 */
	private HashMap<String, CategoryEntry> parseCategoryMap(String catTag) {
		if (TextUtils.isEmpty(catTag)) {
			return null;
		}
		// on a parse error the entries read so far are returned
		HashMap<String, CategoryEntry> entryMap = null;
		try {
			JSONArray array = new JSONArray(catTag);
			if (array.length() == 0) {
				return null;
			}
			entryMap = new HashMap<String, CategoryEntry>();
			for (int i = 0; i < array.length(); ++i) {
				CategoryEntry entry = new CategoryEntry();
				JSONObject current = array.getJSONObject(i);
				entry.setId(current.optString("id"));
				entry.setName(current.optString("name"));
				entry.setUrl(current.optString("url"));
				if (current.optString("child") != null) {
					entry.setChildTag(current.optString("child"));
				}
				entryMap.put(current.optString("id"), entry);
			}
			return entryMap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entryMap;
	}

	/**
	 * Returns null when id is unknown or its child text is empty. Each call re-parses the text and
	 * builds new entry objects.
	 */
	public HashMap<String, CategoryEntry> getSubCategoryMap(String id) {
		if (categoryMap.containsKey(id)) {
			String child = categoryMap.get(id).childTag;
			return parseCategoryMap(child);
		} else {
			return null;
		}
	}

	public ArrayList<CategoryEntry> getSubCategories(String id) {
		if (categoryMap.containsKey(id)) {
			String childTag = categoryMap.get(id).childTag;
			return parseCategoryList(childTag);
		} else {
			return null;
		}
	}

	/**
	 * Walks two levels: it finds first in the top map, parses that entry's children into a map,
	 * finds second there, and parses that entry's child text into a list. A miss at any step gives
	 * null.
	 */
	public ArrayList<CategoryEntry> getSubSubCategories(String first,
			String second) {
		if (categoryMap.containsKey(first)) {
			String childTag = categoryMap.get(first).childTag;
			HashMap<String, CategoryEntry> entries = parseCategoryMap(childTag);
			if (entries != null && entries.containsKey(second)) {
				childTag = entries.get(second).childTag;
				return parseCategoryList(childTag);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Takes the same walk as getSubSubCategories but returns the third level as a map keyed by id.
	 */
	public HashMap<String, CategoryEntry> getSubSubCategoryMap(String first,
			String second) {
		if (categoryMap.containsKey(first)) {
			String childTag = categoryMap.get(first).childTag;
			HashMap<String, CategoryEntry> entries = parseCategoryMap(childTag);
			if (entries != null && entries.containsKey(second)) {
				childTag = entries.get(second).childTag;
				return parseCategoryMap(childTag);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Empty text gives null, but an empty array gives an empty list, unlike parseCategoryMap,
	 * which gives null. After a parse error the entries built so far are returned.
	 */
	private ArrayList<CategoryEntry> parseCategoryList(String catTag) {
		if (TextUtils.isEmpty(catTag)) {
			return null;
		}
		ArrayList<CategoryEntry> entries = new ArrayList<CategoryEntry>();
		try {
			JSONArray array = new JSONArray(catTag);
			for (int i = 0; i < array.length(); ++i) {
				CategoryEntry entry = new CategoryEntry();
				JSONObject current = array.getJSONObject(i);
				entry.setId(current.optString("id"));
				entry.setName(current.optString("name"));
				entry.setUrl(current.optString("url"));

				if (current.optString("child") != null) {
					entry.setChildTag(current.optString("child"));
				}
				entries.add(entry);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entries;
	}
}
