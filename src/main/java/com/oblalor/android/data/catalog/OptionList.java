package com.oblalor.android.data.catalog;

import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索联想词（ajaxSuggestion 的返回）：每项为联想词和相应的帖子数。
 */
public final class OptionList {
	public ArrayList<Option> options = new ArrayList<Option>();

	public static final class Option {
		public String text;
		public int count;
		/** 是否在搜索记录中 */
		public boolean selected;
	}

	/**
	 * Returns null when the body is not a JSON object with a "data" array of {"text","count"}.
	 */
	public static OptionList parse(InputStream input) {
		try {
			JSONArray array = new JSONObject(StreamUtils.readString(input)).getJSONArray("data");
			OptionList list = new OptionList();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				Option option = new Option();
				// Each entry needs "text", or the whole list is null. A missing count is 0.
				option.text = object.getString("text");
				option.count = object.optInt("count");
				// selected is never set here and stays false.
				list.options.add(option);
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}
}
