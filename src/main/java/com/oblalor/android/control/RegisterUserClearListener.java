/*
 * Click handler for the register user name clear button that empties the user name field by
 * setting an empty string.
 */
package com.oblalor.android.control;

import android.view.View;

final class RegisterUserClearListener implements View.OnClickListener {
	RegisterUserClearListener(final GJLifeRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.userNameEdit.setText("");
	}

	private final GJLifeRegisterActivity activity;
}
