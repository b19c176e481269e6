/*
 * Opens the monthly salary range picker from the data item with the fixed key "price". It loads
 * that item's options into the activity's list and shows the popup with a SalaryPickListener;
 * nothing happens when no such item exists.
 */
package com.oblalor.android.zhaohuo.ui;

import android.view.View;

final class SalaryClickListener implements View.OnClickListener {
	final ZhaoHuoPub2InputView pubView;

	SalaryClickListener(ZhaoHuoPub2InputView pubView) {
		this.pubView = pubView;
	}

	@Override
	public final void onClick(View view) {
		this.pubView.zhaoHuoData = this.pubView.activity.findItemByKey("price");
		if (this.pubView.zhaoHuoData != null) {
			this.pubView.activity.showErrorList(this.pubView.zhaoHuoData.options, "请选择月薪范围");
			this.pubView.activity
					.showPubPopup(new SalaryPickListener(SalaryClickListener.this));
		}
	}
}
