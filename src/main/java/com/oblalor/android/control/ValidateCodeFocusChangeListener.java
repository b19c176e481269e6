package com.oblalor.android.control;

import android.view.View;

/** The clear button shows only in the focused field with text; leaving a filled field checks it. */
final class ValidateCodeFocusChangeListener implements View.OnFocusChangeListener {
    final RegisterActivity activity;

    ValidateCodeFocusChangeListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // On regaining focus, the button comes back only when text is already there.
            activity.validateCodeClear.setVisibility(activity.validateCodeEdit.getText().length() > 0 ? View.VISIBLE : View.GONE);
        } else {
            activity.validateCodeClear.setVisibility(View.GONE);
            // Leaving an empty field skips the check, so an untouched field shows no error.
            if (activity.validateCodeEdit.getText().length() > 0) {
                activity.checkValidateCode(true);
            }
        }
    }
}
