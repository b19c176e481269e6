package com.oblalor.android.control;

import android.view.View;

/** Empties the 图片验证码 field of the register screen; its watcher then hides the clear button. */
final class RandomCodeClearClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    RandomCodeClearClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.randomCodeEdit.setText("");
        // Focus stays in the emptied field, ready for a new code.
        activity.randomCodeEdit.requestFocus();
    }
}
