/*
 * Shows the register email clear button when the field gains focus and has text, and hides it
 * whenever focus leaves; an empty focused field leaves the button unchanged.
 */
package com.oblalor.android.control;

import android.view.View;

final class RegisterEmailFocusListener implements View.OnFocusChangeListener {
	RegisterEmailFocusListener(final GJLifeRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(final View v, final boolean hasFocus) {
		if (hasFocus) {
			if (activity.emailEdit.getText().length() > 0) {
				activity.emailClearButton.setVisibility(View.VISIBLE);
			}
		} else {
			activity.emailClearButton.setVisibility(View.GONE);
		}
	}

	private final GJLifeRegisterActivity activity;
}
