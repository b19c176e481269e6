package com.oblalor.android.control;

import android.view.MotionEvent;
import android.view.View;

/** Touching the field shows its cursor again and takes its error mark away. */
final class EmailTouchListener implements View.OnTouchListener {
    final RegisterActivity activity;

    EmailTouchListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.emailEdit.setCursorVisible(true);
        activity.emailErrorBg.setVisibility(View.GONE);
        // Returning false leaves the touch to the field, so focus and cursor placement still
        // happen.
        return false;
    }
}
