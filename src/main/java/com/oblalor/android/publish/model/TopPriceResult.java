package com.oblalor.android.publish.model;

import org.json.JSONObject;

/**
 * 一种置顶组合的价格：{"price"}
 */
public class TopPriceResult {
	private String price;

	public TopPriceResult(JSONObject json) {
		// The price stays the server's string, null when missing; nothing is parsed here.
		price = json.optString("price", null);
	}

	public String getPrice() {
		return price;
	}
}
