package com.oblalor.android.publish.model;

import org.json.JSONObject;

/**
 * 订单的一种支付方式：名称和支付页地址
 */
public class OrderItem {
	private String title;
	private String payUrl;

	/**
	 * Each field is null when its key is missing.
	 */
	public OrderItem(JSONObject json) {
		title = json.optString("title", null);
		payUrl = json.optString("pay_url", null);
	}

	public String getTitle() {
		return title;
	}

	public String getPayUrl() {
		return payUrl;
	}
}
