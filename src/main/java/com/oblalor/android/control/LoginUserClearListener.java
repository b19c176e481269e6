/*
 * Click handler for the login user name clear button that empties the user name field by setting
 * its text to null.
 */
package com.oblalor.android.control;

import android.view.View;

final class LoginUserClearListener implements View.OnClickListener {
	LoginUserClearListener(final GJLifeLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.userNameEdit.setText(null);
	}

	private final GJLifeLoginActivity activity;
}
