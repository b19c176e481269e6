/*
 * Click handler for the login password clear button that empties the password field by setting its
 * text to null.
 */
package com.oblalor.android.control;

import android.view.View;

final class LoginPasswordClearListener implements View.OnClickListener {
	LoginPasswordClearListener(final GJLifeLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.passwordEdit.setText(null);
	}

	private final GJLifeLoginActivity activity;
}
