/*
 * Copies the chosen position into the input view, with the key as text and the value as tag, then
 * reruns isValid to refresh validation.
 */
package com.oblalor.android.zhaohuo.ui;

import com.oblalor.android.zhaohuo.model.PostOption;

final class PositionPickListener implements ZhaoHuoPubBaseView.OnSelectListener {
	final PositionClickListener parent;

	PositionPickListener(PositionClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onSelected(PostOption option) {
		this.parent.pubView.inputEdit.setText(option.key);
		this.parent.pubView.inputEdit.setTag(option.value);
		this.parent.pubView.isValid();
	}
}
