/*
 * Click listener that calls GJLifeRegisterActivity.loadRandomCode and never reads the view it is
 * attached to.
 */
package com.oblalor.android.control;

import android.view.View;

final class RegisterRandomCodeChangeListener implements View.OnClickListener {
	RegisterRandomCodeChangeListener(final GJLifeRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// A tap here only triggers loadRandomCode.
		activity.loadRandomCode();
	}

	private final GJLifeRegisterActivity activity;
}
