/*
 * Shows messageCodeClearView while the watched text is non-empty and hides it when empty, checking
 * after every edit. The before and after callbacks are left empty because only the new length
 * matters.
 */
package com.oblalor.android.control;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class MessageCodeClearWatcher implements TextWatcher {
    /** 引用外部类. */
    final ForgotPasswordActivity activity;

    /** Default Constructor.
     * @param activity 传入视图.
     */
    MessageCodeClearWatcher(final ForgotPasswordActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(final Editable editable) {
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // A length of 0, as after setText(""), hides the view; any single character shows it
        // again.
        if (s.length() > 0) {
            activity.messageCodeClearView.setVisibility(View.VISIBLE);
        } else {
            activity.messageCodeClearView.setVisibility(View.GONE);
        }
    }
}
