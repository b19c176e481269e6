package com.oblalor.android.control;

import android.view.MotionEvent;
import android.view.View;

/** Touching the field shows its cursor again and takes its error mark away. */
final class ConfirmPasswordTouchListener implements View.OnTouchListener {
    final RegisterActivity activity;

    ConfirmPasswordTouchListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.confirmPasswordEdit.setCursorVisible(true);
        activity.confirmPwdErrorBg.setVisibility(View.GONE);
        // false lets the touch go on to the field, so focus and cursor placement still work.
        return false;
    }
}
