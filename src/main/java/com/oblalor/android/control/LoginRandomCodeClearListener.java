/*
 * Click handler for the login screen's clear button; it empties the random code field.
 */
package com.oblalor.android.control;

import android.view.View;

final class LoginRandomCodeClearListener implements View.OnClickListener {
	LoginRandomCodeClearListener(final GJLifeLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// Setting null empties the random code field.
		activity.randomCodeEdit.setText(null);
	}

	private final GJLifeLoginActivity activity;
}
