package com.oblalor.android.control;

import android.view.View;

/** Empties the 邮箱 field of the register screen; its watcher then hides the clear button. */
final class EmailClearClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    EmailClearClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clearing the text fires EmailTextWatcher, which hides the clear button and the error
        // mark.
        activity.emailEdit.setText("");
        activity.emailEdit.requestFocus();
    }
}
