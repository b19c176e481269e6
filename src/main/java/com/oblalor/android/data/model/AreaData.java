package com.oblalor.android.data.model;

import java.io.Serializable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 城市下的区域，含其街道。
 */
public final class AreaData implements Serializable {
	private static final long serialVersionUID = 1L;
	private int areaId;
	private String name;
	private Vector<SubAreaData> subAreas;

	AreaData(JSONObject json) {
		areaId = json.optInt("id");
		name = json.optString("name");
		// Without a "subAreas" array, subAreas stays null rather than empty.
		JSONArray array = json.optJSONArray("subAreas");
		if (array != null) {
			subAreas = new Vector<SubAreaData>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				// Entries that are not objects are skipped, so positions may differ from the JSON.
				if (object != null) {
					subAreas.add(new SubAreaData(object));
				}
			}
		}
	}

	public int getAreaId() {
		return areaId;
	}

	public String getName() {
		return name;
	}

	public Vector<SubAreaData> getSubAreas() {
		return subAreas;
	}
}
