/*
 * When the pay field gains focus while holding more than 4 characters, such as "12345", shows the
 * view's error popup anchored to it.
 */
package com.oblalor.android.zhaohuo.ui;

import android.view.View;

final class Pub2PriceFocusListener implements View.OnFocusChangeListener {
	final ZhaoHuoPub2InputView pubView;

	Pub2PriceFocusListener(ZhaoHuoPub2InputView pubView) {
		this.pubView = pubView;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if ((hasFocus) && (this.pubView.payEdit.getText().length() > 4))
			this.pubView.showErrorPopup(this.pubView.payEdit);
	}
}
