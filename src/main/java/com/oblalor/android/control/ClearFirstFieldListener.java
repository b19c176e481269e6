/*
 * Click handler that empties the activity's phoneEditText; setText("") also fires any TextWatcher
 * on that field with zero-length text.
 */
package com.oblalor.android.control;

import android.view.View;

final class ClearFirstFieldListener implements View.OnClickListener {
    /** 引用外部类. */
    final ForgotPasswordActivity activity;

    /** Default Constructor.
     * @param activity 传入视图.
     */
    ClearFirstFieldListener(final ForgotPasswordActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        activity.phoneEditText.setText("");
    }
}
