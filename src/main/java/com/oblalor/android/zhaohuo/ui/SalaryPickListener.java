/*
 * Puts the chosen salary range into allJobPayEdit, with the key as visible text and the value as
 * tag, then reruns isValid on the pay view.
 */
package com.oblalor.android.zhaohuo.ui;

import com.oblalor.android.zhaohuo.model.PostOption;

final class SalaryPickListener implements ZhaoHuoPubBaseView.OnSelectListener {
	final SalaryClickListener parent;

	SalaryPickListener(SalaryClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onSelected(PostOption option) {
		this.parent.pubView.allJobPayEdit.setText(option.key);
		this.parent.pubView.allJobPayEdit.setTag(option.value);
		this.parent.pubView.isValid();
	}
}
