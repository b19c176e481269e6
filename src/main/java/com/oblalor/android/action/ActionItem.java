package com.oblalor.android.action;

import com.oblalor.android.data.ImageTask;

import org.json.JSONObject;

/**
 * 运营位数据项
 */
public final class ActionItem {
	public int id;
	public String title;
	public String url;
	/** 打开方式：2、3 内置浏览器，4 外部浏览器，6 应用市场，7 运营活动页 */
	public int type;
	/** 为1时打开的地址带上ssid */
	public int ssidFlag;
	public String imageUrl;
	/** 展示时长（秒） */
	public int duration;

	public String localPath;
	/**
	 * volatile so a write is seen at once by other threads.
	 */
	public volatile boolean loaded;
	public ImageTask imageTask;

	public ActionItem(JSONObject json) {
		// A null json leaves every field at its default, 0 or null.
		if (json == null) return;
		// Missing keys read as 0 for ints and the empty string for strings.
		id = json.optInt("id");
		title = json.optString("title");
		url = json.optString("url");
		type = json.optInt("type");
		ssidFlag = json.optInt("ssidFlag");
		imageUrl = json.optString("imageUrl");
		duration = json.optInt("duration");
	}
}
