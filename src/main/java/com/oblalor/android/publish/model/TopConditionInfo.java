package com.oblalor.android.publish.model;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 置顶条件：{"condition_type", "pricing_mode", "types", "categories", "areas", "durations", "extra",
 * "prices":{"方式key-类目id串-区域id串-天数":{"price"}}}；condition_type 为 3 时是竞价置顶，
 * 用 "bid_items" 和 "bid_durations"
 */
public class TopConditionInfo {
	private int conditionType;
	private String pricingMode;
	private Vector<TopTypeItem> typeItems = new Vector<TopTypeItem>();
	private Vector<TopCategoryItem> categoryItems = new Vector<TopCategoryItem>();
	private Vector<TopAreaItem> areaItems = new Vector<TopAreaItem>();
	private Vector<TopDurationItem> durations = new Vector<TopDurationItem>();
	private Vector<TopSelectItem> bidItems = new Vector<TopSelectItem>();
	private Vector<TopTimeItem> bidDurations = new Vector<TopTimeItem>();
	private JSONObject extraJson;
	private JSONObject prices;

	/**
	 * Throws JSONException when the content is not a JSON object or a list entry is not an object.
	 * Missing lists stay empty; missing "extra" or "prices" stay null.
	 */
	public TopConditionInfo(String content) throws JSONException {
		JSONObject json = new JSONObject(content);
		// -1 when "condition_type" is missing or not a number.
		conditionType = json.optInt("condition_type", -1);
		pricingMode = json.optString("pricing_mode", null);
		extraJson = json.optJSONObject("extra");
		prices = json.optJSONObject("prices");
		JSONArray array = json.optJSONArray("types");
		for (int i = 0; array != null && i < array.length(); i++) {
			typeItems.add(new TopTypeItem(array.getJSONObject(i)));
		}
		array = json.optJSONArray("categories");
		for (int i = 0; array != null && i < array.length(); i++) {
			categoryItems.add(new TopCategoryItem(array.getJSONObject(i)));
		}
		array = json.optJSONArray("areas");
		for (int i = 0; array != null && i < array.length(); i++) {
			areaItems.add(new TopAreaItem(array.getJSONObject(i)));
		}
		array = json.optJSONArray("durations");
		for (int i = 0; array != null && i < array.length(); i++) {
			durations.add(new TopDurationItem(array.getJSONObject(i)));
		}
		// Both bid lists are read whatever the condition type, so they may be filled for ordinary
		// topping too.
		array = json.optJSONArray("bid_items");
		for (int i = 0; array != null && i < array.length(); i++) {
			bidItems.add(new TopSelectItem(array.getJSONObject(i)));
		}
		array = json.optJSONArray("bid_durations");
		for (int i = 0; array != null && i < array.length(); i++) {
			bidDurations.add(new TopTimeItem(array.getJSONObject(i)));
		}
	}

	public int getConditionType() {
		return conditionType;
	}

	public String getPricingMode() {
		return pricingMode;
	}

	public Vector<TopTypeItem> getTypeItems() {
		return typeItems;
	}

	public Vector<TopCategoryItem> getCategoryItems() {
		return categoryItems;
	}

	public Vector<TopAreaItem> getAreaItems() {
		return areaItems;
	}

	public Vector<TopDurationItem> getDurations() {
		return durations;
	}

	public Vector<TopSelectItem> getBidItems() {
		return bidItems;
	}

	public Vector<TopTimeItem> getBidDurations() {
		return bidDurations;
	}

	public JSONObject getExtraJson() {
		return extraJson;
	}

	/** 该组合的价格，没有时为 null */
	public TopPriceResult getPriceResult(String key) {
		JSONObject json = prices == null ? null : prices.optJSONObject(key);
		return json == null ? null : new TopPriceResult(json);
	}
}
