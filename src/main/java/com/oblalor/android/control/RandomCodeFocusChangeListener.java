package com.oblalor.android.control;

import android.view.View;

/** The clear button shows only in the focused field with text. */
final class RandomCodeFocusChangeListener implements View.OnFocusChangeListener {
    final RegisterActivity activity;

    RandomCodeFocusChangeListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Regaining focus with text already typed shows the button again. The text watcher would
        // not, since no text changes.
        if (hasFocus) {
            activity.randomCodeClear.setVisibility(activity.randomCodeEdit.getText().length() > 0 ? View.VISIBLE : View.GONE);
        } else {
            activity.randomCodeClear.setVisibility(View.GONE);
        }
    }
}
