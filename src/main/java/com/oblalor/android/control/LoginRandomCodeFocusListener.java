/*
 * Shows or hides the random code's clear button as the field gains or loses focus.
 * LoginRandomCodeTextWatcher also toggles the same button while typing.
 */
package com.oblalor.android.control;

import android.view.View;

final class LoginRandomCodeFocusListener implements View.OnFocusChangeListener {
	LoginRandomCodeFocusListener(final GJLifeLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(final View v, final boolean hasFocus) {
		// On focus, the button shows only if the random code has text. It hides whenever focus is
		// lost.
		if (hasFocus) {
			// Gaining focus with an empty field changes nothing, so the button stays hidden from
			// the last focus loss.
			if (activity.randomCodeEdit.getText().length() > 0) {
				activity.randomCodeClearButton.setVisibility(View.VISIBLE);
			}
		} else {
			activity.randomCodeClearButton.setVisibility(View.GONE);
		}
	}

	private final GJLifeLoginActivity activity;
}
