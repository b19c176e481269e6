package com.oblalor.android.control;

/** Closes the register screen's input tip a while after it was shown. */
final class DismissTipRunnable implements Runnable {
    final RegisterActivity activity;

    DismissTipRunnable(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // This runs after a delay, so by then the popup may be gone or closed, or the screen may
        // be finishing.
        if (activity.tipPopup != null && activity.tipPopup.isShowing() && !activity.isFinishing()) {
            activity.tipPopup.dismiss();
        }
    }
}
