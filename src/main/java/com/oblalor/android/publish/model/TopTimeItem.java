package com.oblalor.android.publish.model;

import org.json.JSONObject;

/**
 * 竞价置顶的时长：{"days", "rate"}，rate 为该时长的价格系数
 */
public class TopTimeItem {
	private String days;
	private float rate;

	public TopTimeItem(JSONObject json) {
		days = json.optString("days", null);
		// A missing or non-numeric rate counts as 1, so the price is unchanged.
		rate = (float) json.optDouble("rate", 1);
	}

	public String getDays() {
		return days;
	}

	/** 下拉框列表里显示的文字 */
	@Override
	public String toString() {
		return days + "天";
	}

	public float getRate() {
		return rate;
	}
}
