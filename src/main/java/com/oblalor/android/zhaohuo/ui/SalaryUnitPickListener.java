/*
 * Shows the chosen salary unit's key in payNumText and stores its value as the tag; unlike the
 * other pick listeners, it does not call isValid.
 */
package com.oblalor.android.zhaohuo.ui;

import com.oblalor.android.zhaohuo.model.PostOption;

final class SalaryUnitPickListener implements
		ZhaoHuoPubBaseView.OnSelectListener {
	final SalaryUnitClickListener parent;

	SalaryUnitPickListener(SalaryUnitClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onSelected(PostOption option) {
		this.parent.pubView.payNumText.setText(option.key);
		this.parent.pubView.payNumText.setTag(option.value);
	}
}
