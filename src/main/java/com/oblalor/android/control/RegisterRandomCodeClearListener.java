/*
 * Click listener bound to one GJLifeRegisterActivity that empties its randomCodeEdit field. The
 * clicked view itself is not used.
 */
package com.oblalor.android.control;

import android.view.View;

final class RegisterRandomCodeClearListener implements View.OnClickListener {
	RegisterRandomCodeClearListener(final GJLifeRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// Setting null empties the random code field.
		activity.randomCodeEdit.setText(null);
	}

	private final GJLifeRegisterActivity activity;
}
