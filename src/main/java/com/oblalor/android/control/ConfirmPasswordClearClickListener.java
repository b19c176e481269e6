package com.oblalor.android.control;

import android.view.View;

/** Empties the 确认密码 field of the register screen; its watcher then hides the clear button. */
final class ConfirmPasswordClearClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    ConfirmPasswordClearClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmPasswordEdit.setText("");
        // Focus stays in the emptied field, ready for the password to be typed again.
        activity.confirmPasswordEdit.requestFocus();
    }
}
