package com.oblalor.android.control;

import android.view.View;

/** The clear button shows only in the focused field with text; leaving a filled field checks it. */
final class ConfirmPasswordFocusChangeListener implements View.OnFocusChangeListener {
    final RegisterActivity activity;

    ConfirmPasswordFocusChangeListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Regaining focus shows the clear button only if there is already text.
            activity.confirmPasswordClear.setVisibility(activity.confirmPasswordEdit.getText().length() > 0 ? View.VISIBLE : View.GONE);
        } else {
            activity.confirmPasswordClear.setVisibility(View.GONE);
            // An empty field is not checked on blur, so leaving it blank shows no error here.
            if (activity.confirmPasswordEdit.getText().length() > 0) {
                RegisterActivity.checkConfirmPassword(activity);
            }
        }
    }
}
