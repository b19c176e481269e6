/*
 * When the people-count field gains focus holding more than 5 characters after trimming, such as
 * "123456", shows its error popup.
 */
package com.oblalor.android.zhaohuo.ui;

import android.view.View;

final class Pub3FocusListener implements View.OnFocusChangeListener {
	final ZhaoHuoPub3InputView pubView;

	Pub3FocusListener(ZhaoHuoPub3InputView pubView) {
		this.pubView = pubView;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if ((hasFocus)
				&& (this.pubView.peopleNumEdit.getText().toString().trim()
						.length() > 5))
			this.pubView.showErrorPopup(this.pubView.peopleNumEdit);
	}
}
