/*
 * Writes the chosen benefit into the input view, with its key as the visible text and its value as
 * the field's tag, then reruns isValid.
 */
package com.oblalor.android.zhaohuo.ui;

import com.oblalor.android.zhaohuo.model.PostOption;

final class BenefitPickListener implements ZhaoHuoPubBaseView.OnSelectListener {
	final BenefitClickListener parent;

	BenefitPickListener(BenefitClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onSelected(PostOption option) {
		this.parent.pubView.inputEdit.setText(option.key);
		this.parent.pubView.inputEdit.setTag(option.value);
		this.parent.pubView.isValid();
	}
}
