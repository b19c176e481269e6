/*
 * On focus gain, makes the login user name cursor visible and shows the clear button if the field
 * has text. On focus loss, hides the clear button and leaves the cursor setting as it is.
 */
package com.oblalor.android.control;

import android.view.View;

final class LoginUserFocusListener implements View.OnFocusChangeListener {
	LoginUserFocusListener(final GJLifeLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(final View v, final boolean hasFocus) {
		if (hasFocus) {
			activity.userNameEdit.setCursorVisible(true);
			if (activity.userNameEdit.getText().length() > 0) {
				activity.userNameClearButton.setVisibility(View.VISIBLE);
			}
		} else {
			activity.userNameClearButton.setVisibility(View.GONE);
		}
	}

	private final GJLifeLoginActivity activity;
}
