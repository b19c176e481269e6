/*
 * Turns a JSON array into a flat list of items plus section headers for a pinned-header list.
 * Consecutive items are grouped by the group prefix that PinnedItem parses from each name. Each
 * header records extraCount, the index of its first item, and rowCount, the number of grouped
 * items it spans.
 */
package com.oblalor.android.publish.catalog;

import com.oblalor.android.pinned.PinnedSectionItem;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类列表，按分组名分段
 */
public final class PinnedCategoryList {
	public Vector<PinnedItem> items;
	public ArrayList<PinnedSectionItem> groups;

	public PinnedCategoryList(JSONArray array) throws JSONException {
		items = new Vector<PinnedItem>();
		groups = new ArrayList<PinnedSectionItem>();

		if (array != null) {
			int rowCount = 0;
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				PinnedItem item = new PinnedItem(obj);

				// Items without a group name are added to items but are not counted toward any
				// header.
				if (item.groupName != null) {
					// Only the group at index 0 gets the fixed hot-brand header text; a later
					// "Hot" group uses its raw name. If the first item has no group name, no
					// header is made at index 0.
					if (i == 0) {
						PinnedSectionItem group = new PinnedSectionItem();
						group.extraCount = 0;

						if (item.groupName.equals("Hot")) {
							group.title = "热门品牌";
							group.subtitle = "热门";
							group.key = "热门";
						} else {
							group.title = item.groupName;
							group.subtitle = item.groupName;
							group.key = item.groupName;
						}

						groups.add(group);
					} else {
						PinnedItem oldItem = items.elementAt(i - 1);

						// The comparison ignores case, so "a" followed by "A" stays one group. At
						// a boundary the previous header receives its row count, and the item just
						// before the boundary gets groupEnd false. Example: names "A x", "A y", "B
						// z" give header A with extraCount 0 and rowCount 2, and header B with
						// extraCount 2 and rowCount 1.
						if (!item.groupName.equalsIgnoreCase(oldItem.groupName)) {
							int lastIndex = groups.size();
							if (lastIndex > 0) {
								PinnedSectionItem lastGroup = groups
										.get(lastIndex - 1);
								lastGroup.rowCount = rowCount;
							}
							rowCount = 0;

							oldItem.groupEnd = false;

							PinnedSectionItem group = new PinnedSectionItem();

							group.extraCount = i;
							group.title = item.groupName;
							group.subtitle = item.groupName;
							group.key = item.groupName;
							groups.add(group);
						}
					}

					rowCount++;
				}

				items.add(item);
			}

			// The last group is closed here, because no later boundary sets its row count.
			if (groups.size() > 0) {
				PinnedSectionItem lastGroup = groups.get(groups.size() - 1);
				lastGroup.rowCount = rowCount;
			}
		}
	}
}
