package com.oblalor.android.control;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class RegisterSubmitListener implements View.OnClickListener {
	RegisterSubmitListener(final GJLifeRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// Clears all four field errors before the form is checked again.
		activity.userNameError.setVisibility(View.GONE);
		activity.passwordError.setVisibility(View.GONE);
		activity.confirmPasswordError.setVisibility(View.GONE);
		activity.emailError.setVisibility(View.GONE);

		final InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden before the checks and the request run.
		imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
				InputMethodManager.RESULT_UNCHANGED_SHOWN);
		activity.register();
	}

	private final GJLifeRegisterActivity activity;
}
