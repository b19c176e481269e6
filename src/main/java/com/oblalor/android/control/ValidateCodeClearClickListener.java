package com.oblalor.android.control;

import android.view.View;

/** Empties the 短信验证码 field of the register screen; its watcher then hides the clear button. */
final class ValidateCodeClearClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    ValidateCodeClearClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // setText fires the field's watcher, which hides this button and the error mark.
        activity.validateCodeEdit.setText("");
        activity.validateCodeEdit.requestFocus();
    }
}
