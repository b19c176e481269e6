package com.oblalor.android.control;

import android.view.MotionEvent;
import android.view.View;

/** Touching the field shows its cursor again and takes its error mark away. */
final class PasswordTouchListener implements View.OnTouchListener {
    final RegisterActivity activity;

    PasswordTouchListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.passwordEdit.setCursorVisible(true);
        activity.passwordErrorBg.setVisibility(View.GONE);
        // Returning false lets the field handle the touch as usual, so focus and cursor placement
        // still happen.
        return false;
    }
}
