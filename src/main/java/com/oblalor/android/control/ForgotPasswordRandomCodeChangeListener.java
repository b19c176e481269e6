/*
 * Handles a click on the forgot-password screen by calling its loadRandomCode to load a new random
 * code.
 */
package com.oblalor.android.control;

import android.view.View;

/**
 * Click handler that only resets the dialog state on ForgotPasswordActivity.
 */
final class ForgotPasswordRandomCodeChangeListener implements View.OnClickListener {
    /** 引用外部类. */
    final ForgotPasswordActivity activity;

    /** Default Constructor.
     * @param activity 传入视图.
     */
    ForgotPasswordRandomCodeChangeListener(final ForgotPasswordActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        // Every click calls loadRandomCode again; nothing here skips a click while a load is
        // running.
        activity.loadRandomCode();
    }
}
