/*
 * Builds the order parameters from TopConditionActivity's selection, shows a dialog and requests
 * payment info. Validation failures return early, before the dialog, so no request starts.
 */
package com.oblalor.android.publish.control;

import android.view.View;

import java.util.HashMap;
import java.util.Iterator;

/**
 * “确定，去支付”：检查已选的类目和区域（竞价置顶检查位置），再按所选条件下单
 */
final class PayButtonClickListener implements View.OnClickListener {
	final TopConditionActivity activity;

	PayButtonClickListener(TopConditionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		HashMap<String, String> map = new HashMap<String, String>();
		// selectedType 3 takes the bid branch, where the chosen positions are the keys of
		// priceDataMap.
		if (activity.selectedType == 3) {
			if (activity.priceDataMap == null || activity.priceDataMap.isEmpty()) {
				activity.showToast("请选择置顶位置");
				return;
			}
			StringBuilder keys = new StringBuilder();
			for (String key : activity.priceDataMap.keySet()) {
				// Keys are joined with underscores in the map's iteration order; for example, keys
				// 12 and 34 give 12_34.
				keys.append(keys.length() > 0 ? "_" : "").append(key);
			}
			map.put("bid_items", keys.toString());
			map.put("days", activity.unitCount);
		} else {
			if (activity.selectedCategoryIds == null || activity.selectedCategoryIds.isEmpty()) {
				// The error view is shown, and its own text is reused for the toast.
				activity.cateErrorText.setVisibility(View.VISIBLE);
				activity.showToast(activity.cateErrorText.getText().toString());
				return;
			}
			if (activity.selectedCityIds == null || activity.selectedCityIds.isEmpty()) {
				activity.errorText.setVisibility(View.VISIBLE);
				activity.showToast(activity.errorText.getText().toString());
				return;
			}
			map.put("category_ids", activity.selectedCategoryId);
			map.put("area_ids", activity.selectedDurationIds);
			map.put("days", activity.regionCode);
		}
		// 置顶条件里服务器要求原样带回的参数（如帖子id）
		if (activity.extraJson != null) {
			// extraJson keys are written after the branch's entries, so a key named days replaces
			// that value. The five puts below then override any extraJson key with the same name.
			for (Iterator<?> it = activity.extraJson.keys(); it.hasNext();) {
				String key = (String) it.next();
				map.put(key, activity.extraJson.optString(key));
			}
		}
		map.put("user_id", activity.userId);
		map.put("city_id", activity.cityId);
		map.put("type", activity.selectedTypeKey);
		map.put("pricing_mode", activity.pricingMode);
		map.put("price", activity.totalPrice);
		activity.showDialog(100);
		TopConditionActivity.requestPayInfo(activity, map);
	}
}
