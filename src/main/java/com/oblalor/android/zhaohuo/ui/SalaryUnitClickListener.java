/*
 * Opens the salary unit picker from the "price_unit" data item and shows the popup with a
 * SalaryUnitPickListener.
 */
package com.oblalor.android.zhaohuo.ui;

import android.view.View;

final class SalaryUnitClickListener implements View.OnClickListener {
	final ZhaoHuoPub2InputView pubView;

	SalaryUnitClickListener(ZhaoHuoPub2InputView pubView) {
		this.pubView = pubView;
	}

	@Override
	public final void onClick(View view) {
		// That item must exist, because its options are read with no null check.
		this.pubView.zhaoHuoData = this.pubView.activity.findItemByKey("price_unit");
		this.pubView.activity.showErrorList(this.pubView.zhaoHuoData.options, "请选择薪资单位");
		this.pubView.activity
				.showPubPopup(new SalaryUnitPickListener(SalaryUnitClickListener.this));
	}
}
