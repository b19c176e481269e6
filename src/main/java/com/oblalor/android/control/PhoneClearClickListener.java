package com.oblalor.android.control;

import android.view.View;

/** Empties the 手机号/用户名 field of the register screen; its watcher then hides the clear button. */
final class PhoneClearClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    PhoneClearClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Empty text fires the field's watcher, which hides this button; focus then returns to the
        // field.
        activity.phoneEdit.setText("");
        activity.phoneEdit.requestFocus();
    }
}
