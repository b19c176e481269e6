/*
 * Click handler for the register password clear button that empties the password field by setting
 * an empty string.
 */
package com.oblalor.android.control;

import android.view.View;

final class RegisterPasswordClearListener implements View.OnClickListener {
	RegisterPasswordClearListener(final GJLifeRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.passwordEdit.setText("");
	}

	private final GJLifeRegisterActivity activity;
}
