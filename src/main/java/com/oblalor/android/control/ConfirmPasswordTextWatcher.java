package com.oblalor.android.control;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** Shows the clear button while the field has text; typing takes the field's error mark away. */
final class ConfirmPasswordTextWatcher implements TextWatcher {
    final RegisterActivity activity;

    ConfirmPasswordTextWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Done in onTextChanged, so the button and the error mark update on every edit, deletions
        // included.
        activity.confirmPasswordClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        // Any edit hides the error mark until the field is checked again.
        activity.confirmPwdErrorBg.setVisibility(View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
