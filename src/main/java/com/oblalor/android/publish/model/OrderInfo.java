package com.oblalor.android.publish.model;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情：{"order_id", "status", "price", "description", "remain_sum", "items":[{"title", "pay_url"}]}；
 * 缺少的编号、状态为 -1，余额为 -1
 */
public class OrderInfo {
	private int orderId;
	private int status;
	private String price;
	private String description;
	private float remainSum;
	private Vector<OrderItem> items = new Vector<OrderItem>();

	/**
	 * Throws JSONException when the content is not a JSON object or an "items" entry is not an
	 * object.
	 */
	public OrderInfo(String content) throws JSONException {
		JSONObject json = new JSONObject(content);
		orderId = json.optInt("order_id", -1);
		status = json.optInt("status", -1);
		price = json.optString("price", null);
		description = json.optString("description", null);
		// -1 when "remain_sum" is missing or not a number.
		remainSum = (float) json.optDouble("remain_sum", -1);
		JSONArray array = json.optJSONArray("items");
		// A missing "items" array leaves the list empty, never null.
		for (int i = 0; array != null && i < array.length(); i++) {
			items.add(new OrderItem(array.getJSONObject(i)));
		}
	}

	public int getOrderId() {
		return orderId;
	}

	public int getStatus() {
		return status;
	}

	public String getPrice() {
		return price;
	}

	public String getDescription() {
		return description;
	}

	public float getRemainSum() {
		return remainSum;
	}

	public Vector<OrderItem> getItems() {
		return items;
	}
}
