package com.oblalor.android.control;

import android.view.View;

/** Empties the 密码 field of the register screen; its watcher then hides the clear button. */
final class PasswordClearClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    PasswordClearClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Empty text fires the text watcher, which hides this button and the error mark.
        activity.passwordEdit.setText("");
        activity.passwordEdit.requestFocus();
    }
}
