package com.oblalor.android.control;

import android.view.View;

/** The clear button shows only in the focused field with text; leaving a filled field checks it. */
final class PasswordFocusChangeListener implements View.OnFocusChangeListener {
    final RegisterActivity activity;

    PasswordFocusChangeListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Regaining focus shows the clear button only if there is already text.
            activity.passwordClear.setVisibility(activity.passwordEdit.getText().length() > 0 ? View.VISIBLE : View.GONE);
        } else {
            activity.passwordClear.setVisibility(View.GONE);
            // An empty field is not checked on leaving; checkPassword(true) runs only when there
            // is text.
            if (activity.passwordEdit.getText().length() > 0) {
                activity.checkPassword(true);
            }
        }
    }
}
