package com.oblalor.android.control;

import android.view.MotionEvent;
import android.view.View;

/** Touching the field shows its cursor again and takes its error mark away. */
final class PhoneTouchListener implements View.OnTouchListener {
    final RegisterActivity activity;

    PhoneTouchListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.phoneEdit.setCursorVisible(true);
        // This field's error mark is usernameErrorBg; returning false still lets the field handle
        // the touch.
        activity.usernameErrorBg.setVisibility(View.GONE);
        return false;
    }
}
