/*
 * Parses a JSON array of cities into a list sorted by pinyin and a list of pinned sections, one
 * per run of equal region prefix, where the prefix is the part of the name before the first space.
 * Each section records its row count and, in extraCount, the index of its first city. The last
 * city of every section except the final one has showHeader cleared. Any parse error is swallowed,
 * leaving whatever was built so far.
 */
package com.oblalor.android.data.catalog;

import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.pinned.PinnedSectionItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CityIndex {
	public Vector<CityItem> cities = new Vector<CityItem>();
	public ArrayList<PinnedSectionItem> sections = new ArrayList<PinnedSectionItem>();

	public CityIndex(String json) {
		try {
			JSONArray jsonArr = new JSONArray(json);
			int count = jsonArr.length();
			for (int i = 0; i < count; i++) {
				JSONObject obj = jsonArr.optJSONObject(i);
				if (obj != null) {
					CityItem city = new CityItem();
					city.cityId = obj.optString("id", "");
					city.cityName = obj.optString("name", "");
					// For example "ab cd" becomes regionPrefix "ab" and cityName "cd"; a name
					// without a space keeps regionPrefix null.
					int index = city.cityName.indexOf(" ");
					if (index != -1) {
						city.regionPrefix = city.cityName.substring(0, index);
						city.cityName = city.cityName
								.substring(index + 1);
					}
					city.pinyin = obj.optString("pinyin", "");
					city.latLng = obj.optString("latlng", "0,0");
					cities.add(city);
				}
			}
			// Sorting compares pinyin, which defaults to "" so it is never null here.
			Collections.sort(cities);

			if (cities.size() > 0) {
				String regionPrefix = cities.get(0).regionPrefix == null ? ""
						: cities.get(0).regionPrefix;
				int i = 0;
				int count0 = 0;
				for (i = 0, count = cities.size(); i < count; i++) {
					CityItem city = cities.get(i);
					if (Logger.enabled) {
						Logger.debug("XiaoquResponse", city.toString());
					}
					// A null prefix counts as "". For prefixes ab, ab, cd, the check at index 2
					// closes a section with rowCount 2 and extraCount 0, clears showHeader on
					// index 1, and restarts counting at cd.
					if (!regionPrefix.equals(city.regionPrefix == null ? "" : city.regionPrefix)) {
						PinnedSectionItem sectionItem = new PinnedSectionItem();
						sectionItem.key = regionPrefix;
						sectionItem.subtitle = regionPrefix;
						sectionItem.title = regionPrefix;
						sectionItem.rowCount = count0;
						sectionItem.extraCount = i - count0;
						sections.add(sectionItem);
						int headerIndex = sectionItem.rowCount
								+ sectionItem.extraCount - 1;
						if (headerIndex >= 0 && headerIndex < cities.size()) {
							cities.get(headerIndex).showHeader = false;
						}
						regionPrefix = city.regionPrefix == null ? "" : city.regionPrefix;
						count0 = 0;
					}
					count0++;
				}
				// The final run is closed after the loop; in the example it gets rowCount 1 and
				// extraCount 3 − 1 = 2.
				PinnedSectionItem sectionItem = new PinnedSectionItem();
				sectionItem.key = regionPrefix;
				sectionItem.subtitle = regionPrefix;
				sectionItem.title = regionPrefix;
				sectionItem.rowCount = count0;
				sectionItem.extraCount = cities.size() - count0;
				sections.add(sectionItem);
			}
		} catch (Exception e) {
		}
	}

	public static final class CityItem implements Comparable {
		public String cityId;
		public String cityName;
		public String regionPrefix;
		public String pinyin;
		public String latLng;
		public boolean showHeader = true;

		@Override
		public final int compareTo(Object another) {
			String otherPinyin = ((CityItem) another).pinyin;
			return pinyin.compareTo(otherPinyin);
		}

		@Override
		public final String toString() {
			return cityName + "," + regionPrefix + "," + pinyin + "," + cityId;
		}
	}
}
