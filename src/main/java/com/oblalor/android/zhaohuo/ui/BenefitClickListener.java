/*
 * Opens the benefit picker: finds the data item keyed by the input view's current value and stores
 * it in zhaoHuoData. It then loads that item's options into the activity's list and shows the
 * popup with a BenefitPickListener.
 */
package com.oblalor.android.zhaohuo.ui;

import android.view.View;

final class BenefitClickListener implements View.OnClickListener {
	final ZhaoHuoPub1InputView pubView;

	BenefitClickListener(ZhaoHuoPub1InputView pubView) {
		this.pubView = pubView;
	}

	@Override
	public final void onClick(View view) {
		this.pubView.zhaoHuoData = this.pubView.activity.findItemByKey(this.pubView
				.getValue());
		// When no item matches, neither the list nor the popup is shown.
		if (this.pubView.zhaoHuoData != null) {
			this.pubView.activity.showErrorList(this.pubView.zhaoHuoData.options, "请选择福利");
			this.pubView.activity
					.showPubPopup(new BenefitPickListener(BenefitClickListener.this));
		}
	}
}
