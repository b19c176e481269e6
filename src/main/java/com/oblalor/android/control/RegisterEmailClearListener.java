/*
 * Click handler for the register email clear button that empties the email field by setting an
 * empty string.
 */
package com.oblalor.android.control;

import android.view.View;

final class RegisterEmailClearListener implements View.OnClickListener {
	RegisterEmailClearListener(final GJLifeRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.emailEdit.setText("");
	}

	private final GJLifeRegisterActivity activity;
}
