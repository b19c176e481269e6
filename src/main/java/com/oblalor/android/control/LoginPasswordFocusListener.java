/*
 * Shows the login password clear button when the field gains focus and has text, and hides it
 * whenever focus leaves; an empty focused field leaves the button unchanged.
 */
package com.oblalor.android.control;

import android.view.View;

final class LoginPasswordFocusListener implements View.OnFocusChangeListener {
	LoginPasswordFocusListener(final GJLifeLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(final View v, final boolean hasFocus) {
		if (hasFocus) {
			if (activity.passwordEdit.getText().length() > 0) {
				activity.passwordClearButton.setVisibility(View.VISIBLE);
			}
		} else {
			activity.passwordClearButton.setVisibility(View.GONE);
		}
	}

	private final GJLifeLoginActivity activity;
}
