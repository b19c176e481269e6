/*
 * Keeps the login password clear button in step with the field's content on each text change:
 * visible while the text is non-empty and gone once it is empty.
 */
package com.oblalor.android.control;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class LoginPasswordTextWatcher implements TextWatcher {
	LoginPasswordTextWatcher(final GJLifeLoginActivity activity) {
		this.activity = activity;
	}

	/**
	 * Only onTextChanged does any work; this callback and beforeTextChanged are required by
	 * TextWatcher and do nothing.
	 */
	@Override
	public final void afterTextChanged(final Editable s) {
	}

	@Override
	public final void beforeTextChanged(final CharSequence s, final int start,
			final int count, final int after) {
	}

	@Override
	public final void onTextChanged(final CharSequence s, final int start,
			final int before, final int count) {
		if (s.length() > 0) {
			activity.passwordClearButton.setVisibility(View.VISIBLE);
		} else {
			activity.passwordClearButton.setVisibility(View.GONE);
		}
	}

	private final GJLifeLoginActivity activity;
}
