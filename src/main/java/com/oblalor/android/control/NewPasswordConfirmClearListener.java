/*
 * Empties ForgotPasswordActivity's newPasswordConfirmEditText on click by setting it to "", so any
 * watcher on that field sees it cleared.
 */
package com.oblalor.android.control;

import android.view.View;

final class NewPasswordConfirmClearListener implements View.OnClickListener {
    final ForgotPasswordActivity activity;

    NewPasswordConfirmClearListener(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.newPasswordConfirmEditText.setText("");
    }
}
