/*
 * Turns a JSON response into two item lists, read from the "top" and "bottom" arrays inside the
 * "data" object, with one item built per array element in order.
 */
package com.oblalor.android.action;

import android.text.TextUtils;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 运营数据
 */
public final class ActionData {
	public Vector<ActionItem> topItems;
	public Vector<ActionItem> bottomItems;
	
	public static ActionData parse(String json) {
		// Null or empty input returns null, so callers must handle a null result.
		if (TextUtils.isEmpty(json)) return null;
		ActionData data = null;
		
		try {
			// The object is created before any parsing, so malformed JSON returns an instance
			// whose lists are still null rather than null itself.
			data = new ActionData();
			JSONObject root = new JSONObject(json);
			JSONObject dataItem = root.optJSONObject("data");
			if (dataItem != null) {
				JSONArray topArray = dataItem.optJSONArray("top");
				// A missing array leaves its list null, not empty.
				if (topArray != null) {
					int size = topArray.length();
					data.topItems = new Vector<ActionItem>(size);

					for (int i = 0; i < size; ++i) {
						JSONObject topItem = topArray.optJSONObject(i);

						ActionItem action = new ActionItem(topItem);
						data.topItems.add(action);
					}
				}
				JSONArray bottomArray = dataItem.optJSONArray("bottom");
				if (bottomArray != null) {
					int size = bottomArray.length();
					data.bottomItems = new Vector<ActionItem>(size);
					for (int i = 0; i < size; ++i) {
						JSONObject topItem = bottomArray.optJSONObject(i);
						ActionItem action = new ActionItem(topItem);
						data.bottomItems.add(action);
					}
				}
			}			
		} catch (Exception ex) {

		}
		
		return data;
	}
}
