package com.oblalor.android.publish.control;

import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.publish.model.TopDurationItem;
import com.oblalor.android.publish.model.TopTimeItem;

/**
 * 选择置顶时长后重新显示价格：普通置顶按组合查价，竞价置顶按天数和系数计算
 */
final class DurationSelectedListener implements AdapterView.OnItemSelectedListener {
	final TopConditionActivity activity;

	DurationSelectedListener(TopConditionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		Object item = activity.spinnerAdapter.getItem(position);
		if (item instanceof TopDurationItem) {
			// 时长的天数是价格 key 的最后一段
			activity.regionCode = ((TopDurationItem) item).getDays();
			// For example, type key 2, category 5, ids 12 and 7 days give the key "2-5-12-7".
			activity.showPriceFor(activity.selectedTypeKey + "-" + activity.selectedCategoryId + "-"
					+ activity.selectedDurationIds + "-" + activity.regionCode);
		} else if (item instanceof TopTimeItem) {
			// Bid top: the new days and rate replace the previous choice before the recalculation.
			activity.unitCount = ((TopTimeItem) item).getDays();
			activity.priceRate = ((TopTimeItem) item).getRate();
			activity.updatePrice(activity.priceDataMap, activity.selectedTypeKey, activity.unitCount,
					activity.priceRate);
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
