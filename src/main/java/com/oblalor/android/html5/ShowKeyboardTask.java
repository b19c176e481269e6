package com.oblalor.android.html5;

import com.oblalor.android.lib.util.Logger;

final class ShowKeyboardTask implements Runnable {
    final Html5Activity activity;

    ShowKeyboardTask(Html5Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Focus comes first, because showSoftInput with flag 1 (SHOW_IMPLICIT) acts on the focused
        // view. Failures are only logged.
        activity.searchEdit.requestFocus();
        try {
            activity.inputMethodManager.showSoftInput(activity.searchEdit, 1);
        } catch (Exception exception) {
            Logger.debug("Html5Activity", exception.getMessage());
        }
    }
}
