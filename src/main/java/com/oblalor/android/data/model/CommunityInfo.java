package com.oblalor.android.data.model;

import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 城市的区域数据（GetLastGeography 的返回）：版本、城市坐标和区域列表。
 */
public final class CommunityInfo {
	/** 数据版本 */
	public String name;
	public String latLng;
	private int communityFlag;
	private Vector<AreaData> subAreas;

	/**
	 * Returns null when the stream is not a JSON object.
	 */
	public static CommunityInfo parse(InputStream input) {
		try {
			JSONObject json = new JSONObject(StreamUtils.readString(input));
			CommunityInfo info = new CommunityInfo();
			info.name = json.optString("name");
			info.latLng = json.optString("latLng");
			// The flag is read from the "xiaoqu" key.
			info.communityFlag = json.optInt("xiaoqu");
			JSONArray array = json.optJSONArray("subAreas");
			// Without a "subAreas" array, subAreas stays null.
			if (array != null) {
				info.subAreas = new Vector<AreaData>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);
					// Entries that are not objects are skipped.
					if (object != null) {
						info.subAreas.add(new AreaData(object));
					}
				}
			}
			return info;
		} catch (Exception e) {
			return null;
		}
	}

	public int getCommunityFlag() {
		return communityFlag;
	}

	public Vector<AreaData> getSubAreas() {
		return subAreas;
	}
}
