/*
 * Checks the pay field as the user types, but only while the activity's stateKey is "3".
 */
package com.oblalor.android.zhaohuo.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class Pub2PriceTextWatcher implements TextWatcher {
	final ZhaoHuoPub2InputView pubView;

	Pub2PriceTextWatcher(ZhaoHuoPub2InputView pubView) {
		this.pubView = pubView;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		// only category "3" checks the amount; a leading zero clears it
		if ("3".equals(this.pubView.activity.stateKey)) {
			String amount = editable.toString().trim();
			// Input is trimmed first, so " 05" is cleared. Clearing fires this watcher again with
			// empty text, which matches neither branch, so it does not loop.
			if (amount.startsWith("0")) {
				this.pubView.payEdit.setText(null);
			} else if (amount.length() > 0) {
				this.pubView.isValid();
			}
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s,
			int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s,
			int start, int before, int count) {
	}
}
