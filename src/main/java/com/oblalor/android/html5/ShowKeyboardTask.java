/*
 * Focuses the search field and asks the input method to show the keyboard; the activity posts it
 * with a delay when the suggestion popup opens.
 */
package com.oblalor.android.html5;

import android.view.inputmethod.InputMethodManager;

import com.oblalor.android.lib.util.Logger;

final class ShowKeyboardTask implements Runnable {
    final Html5Activity activity;

    ShowKeyboardTask(Html5Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Focus is requested first because the input method shows the keyboard only for the
        // focused view.
        activity.searchEdit.requestFocus();
        try {
            activity.inputMethodManager.showSoftInput(activity.searchEdit, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception exception) {
            // Any failure from the input method is logged and dropped, leaving the field focused
            // without a keyboard.
            Logger.debug("Html5Activity", exception.getMessage());
        }
    }
}
