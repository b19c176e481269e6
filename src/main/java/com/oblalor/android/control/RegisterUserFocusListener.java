/*
 * Shows the register user name clear button when the field gains focus and has text, and hides it
 * whenever focus leaves; an empty focused field leaves the button unchanged.
 */
package com.oblalor.android.control;

import android.view.View;

final class RegisterUserFocusListener implements View.OnFocusChangeListener {
	RegisterUserFocusListener(final GJLifeRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(final View v, final boolean hasFocus) {
		if (hasFocus) {
			if (activity.userNameEdit.getText().length() > 0) {
				activity.userNameClearButton.setVisibility(View.VISIBLE);
			}
		} else {
			activity.userNameClearButton.setVisibility(View.GONE);
		}
	}

	private final GJLifeRegisterActivity activity;
}
