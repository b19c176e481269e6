package com.oblalor.android.publish.control;

import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.R;
import com.oblalor.android.publish.model.TopSelectItem;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 点击竞价位置：选中或取消该位置，并重新计算价格
 */
final class BidItemClickListener implements AdapterView.OnItemClickListener {
	final TopConditionActivity activity;

	BidItemClickListener(TopConditionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows without a TopSelectItem tag are not bid positions, so clicks on them are ignored.
		if (!(view.getTag(R.id.tc_add_obj) instanceof TopSelectItem)) {
			return;
		}
		TopSelectItem item = (TopSelectItem) view.getTag(R.id.tc_add_obj);
		// The status tag holds the old state. Only "true" (any case) reads as selected, and a
		// missing tag throws.
		boolean status = Boolean.valueOf(view.getTag(R.id.tc_add_status).toString());
		view.setTag(R.id.tc_add_status, Boolean.valueOf(!status));
		if (activity.priceDataMap == null) {
			activity.priceDataMap = new HashMap<String, JSONObject>();
		}
		// Both maps are created lazily and always change together under the same key.
		if (activity.nameMap == null) {
			activity.nameMap = new HashMap<String, String>();
		}
		if (status) {
			view.findViewById(R.id.tc_checkbox).setBackgroundResource(R.drawable.checkbox_normal);
			activity.priceDataMap.remove(item.getKey());
			activity.nameMap.remove(item.getKey());
		} else {
			view.findViewById(R.id.tc_checkbox).setBackgroundResource(R.drawable.checkbox_checked);
			activity.priceDataMap.put(item.getKey(), item.getPriceJson());
			activity.nameMap.put(item.getKey(), item.getName());
		}
		// The price is recomputed over every position still selected.
		activity.updatePrice(activity.priceDataMap, activity.selectedTypeKey, activity.unitCount,
				activity.priceRate);
	}
}
