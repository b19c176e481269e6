package com.oblalor.android.publish.model;

import org.json.JSONObject;

/**
 * 置顶时长：{"days"}
 */
public class TopDurationItem {
	private String days;

	public TopDurationItem(JSONObject json) {
		days = json.optString("days", null);
	}

	public String getDays() {
		return days;
	}

	/** 下拉框列表里显示的文字 */
	@Override
	public String toString() {
		// Days stay a string, so "7" shows as "7天".
		return days + "天";
	}
}
