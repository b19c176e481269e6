/*
 * Static helpers that turn server JSON text into lists: recommended tag strings, and
 * SupplementInfo entries taken either from a "supplementInfo" field inside an object or from a
 * bare array. Each method returns null for empty input or an empty array. The two SupplementInfo
 * parsers map each entry in the same way from the short keys c, n, t, v and r.
 */
package com.oblalor.android.publish.catalog;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布相关的JSON解析类，返回的是实体类对象
 * 
 */
public final class PublishJsonParser {

	/**
	 * 解析推荐的TAG信息
	 */
	public static ArrayList<String> parseRecommendTags(String tagStr) {
		// A missing "recommendTags" key is logged and gives null. If reading an element fails, the
		// tags read before it are still returned, because recommendTags is already assigned.
		ArrayList<String> recommendTags = null;
		if (!TextUtils.isEmpty(tagStr)) {
			try {
				JSONObject ro = new JSONObject(tagStr);
				JSONArray jsonTags = ro.getJSONArray("recommendTags");
				if (jsonTags != null && jsonTags.length() > 0) {
					recommendTags = new ArrayList<String>();
					for (int i = 0; i < jsonTags.length(); i++) {
						String tag = jsonTags.getString(i);
						recommendTags.add(tag);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return recommendTags;
	}

	/**
	 * 解析出单独的supplementInfo字段
	 */
	public static ArrayList<SupplementInfo> parseSupplementInfo(String dataStr) {
		ArrayList<SupplementInfo> infos = null;
		if (!TextUtils.isEmpty(dataStr)) {
			try {
				JSONObject ro = new JSONObject(dataStr);
				// Any failure drops all entries and returns
				// null, since infos is only returned when no exception occurs.
				JSONArray jsonInfos = ro.getJSONArray("supplementInfo");
				if (jsonInfos != null && jsonInfos.length() > 0) {
					infos = new ArrayList<SupplementInfo>();
					// infos is declared outside the try and returned after it, so the entries
					// added before an exception are kept.
					for (int i = 0; i < jsonInfos.length(); i++) {
						SupplementInfo info = new SupplementInfo();
						JSONObject object = jsonInfos.getJSONObject(i);
						info.setCode(object.optString("c"));
						info.setName(object.optString("n"));
						info.setType(object.optString("t"));

						// "v" is copied only when present, so value stays null rather than empty
						// when the key is absent.
						if (object.has("v")) {
							Log.i("FIELD", "have v: " + object.optString("v"));
							info.setValue(object.optString("v"));
						}

						// optJSONArray returns null when "r" is missing, so the entry has no options.
						JSONArray options = object.optJSONArray("r");
						if (options != null && options.length() > 0) {
							LinkedHashMap<CharSequence, CharSequence> optionsMap = new LinkedHashMap<CharSequence, CharSequence>();

							for (int j = 0; j < options.length(); j++) {
								// The LinkedHashMap keeps options in array order, mapping display
								// "Text" to "Value". A repeated Text keeps its first position but
								// takes the last Value. Example:
								// [{"Text":"New","Value":"1"},{"Text":"Used","Value":"2"}] gives
								// New=1, Used=2.
								JSONObject option = options.optJSONObject(j);
								optionsMap.put(option.optString("Text"),
										option.optString("Value"));
							}

							info.setOptions(optionsMap);
						}
						infos.add(info);
					}
				}
			} catch (Exception e) {
			}
		}
		return infos;
	}

	/**
	 * 解析supplementInfo数组
	 */
	public static ArrayList<SupplementInfo> parseSupplementArray(String dataStr) {
		ArrayList<SupplementInfo> infos = null;
		if (!TextUtils.isEmpty(dataStr)) {
			try {
				// Expects the text to be the array itself rather than an object wrapping it. After
				// a failure, the entries parsed before it are returned.
				JSONArray ro = new JSONArray(dataStr);
				if (ro.length() > 0) {
					infos = new ArrayList<SupplementInfo>();
					for (int i = 0; i < ro.length(); i++) {
						SupplementInfo info = new SupplementInfo();
						JSONObject object = ro.getJSONObject(i);
						info.setCode(object.optString("c"));
						info.setName(object.optString("n"));
						info.setType(object.optString("t"));

						if (object.has("v")) {
							Log.i("FIELD", "have v: " + object.optString("v"));
							info.setValue(object.optString("v"));
						}

						// A missing "r" leaves the entry without options.
						JSONArray options = object.optJSONArray("r");
						if (options != null && options.length() > 0) {
							LinkedHashMap<CharSequence, CharSequence> optionsMap = new LinkedHashMap<CharSequence, CharSequence>();

							for (int j = 0; j < options.length(); j++) {
								JSONObject option = options.optJSONObject(j);
								optionsMap.put(option.optString("Text"),
										option.optString("Value"));
							}
							info.setOptions(optionsMap);
						}

						infos.add(info);
					}
				}
			} catch (Exception e) {
			}
		}
		return infos;
	}
}
