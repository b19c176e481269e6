package com.oblalor.android.control;

import android.view.MotionEvent;
import android.view.View;

/** Touching the field shows its cursor again and takes its error mark away. */
final class ValidateCodeTouchListener implements View.OnTouchListener {
    final RegisterActivity activity;

    ValidateCodeTouchListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.validateCodeEdit.setCursorVisible(true);
        activity.validateSmsErrorBg.setVisibility(View.GONE);
        // Returning false lets the field handle the touch as usual, so focus and cursor placement
        // still happen.
        return false;
    }
}
