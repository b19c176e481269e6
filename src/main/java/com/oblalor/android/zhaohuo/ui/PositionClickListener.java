/*
 * Opens the position picker. It finds the data item keyed by the input view's current value, lists
 * the items of the section whose name equals the activity's stateKey, then opens the popup with a
 * PositionPickListener.
 */
package com.oblalor.android.zhaohuo.ui;

import android.view.View;

import com.oblalor.android.zhaohuo.model.PostSection;

final class PositionClickListener implements View.OnClickListener {
	final ZhaoHuoPub1InputView pubView;

	PositionClickListener(ZhaoHuoPub1InputView pubView) {
		this.pubView = pubView;
	}

	@Override
	public final void onClick(View view) {
		this.pubView.zhaoHuoData = this.pubView.activity.findItemByKey(this.pubView
				.getValue());
		if (this.pubView.zhaoHuoData != null) {
			// show the positions of the section matching the current category
			for (int i = 0; i < this.pubView.zhaoHuoData.sections.size(); i++) {
				PostSection section = this.pubView.zhaoHuoData.sections.get(i);
				if (this.pubView.activity.stateKey.equals(section.name)) {
					this.pubView.activity.showErrorList(
							this.pubView.zhaoHuoData.sections.get(i).items, "请选择职位");
					break;
				}
			}
			this.pubView.activity
					.showPubPopup(new PositionPickListener(PositionClickListener.this));
		}
	}
}
