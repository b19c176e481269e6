package com.oblalor.android.control;

import android.view.View;

/** The clear button shows only in the focused field with text; leaving a filled field checks it. */
final class PhoneFocusChangeListener implements View.OnFocusChangeListener {
    final RegisterActivity activity;

    PhoneFocusChangeListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Regaining focus shows the clear button only if there is already text.
            activity.phoneClear.setVisibility(activity.phoneEdit.getText().length() > 0 ? View.VISIBLE : View.GONE);
        } else {
            activity.phoneClear.setVisibility(View.GONE);
            // An empty field is not checked on leaving; checkUsername(true) runs only when there
            // is text.
            if (activity.phoneEdit.getText().length() > 0) {
                activity.checkUsername(true);
            }
        }
    }
}
