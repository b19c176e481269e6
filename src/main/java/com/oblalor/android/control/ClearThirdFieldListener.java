/*
 * Click handler that empties the activity's messageCodeEditText; setText("") also fires any
 * TextWatcher on that field with zero-length text.
 */
package com.oblalor.android.control;

import android.view.View;

final class ClearThirdFieldListener implements View.OnClickListener {
    /** 引用外部类. */
    final ForgotPasswordActivity activity;

    /** Default Constructor.
     * @param activity 传入视图.
     */
    ClearThirdFieldListener(final ForgotPasswordActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        activity.messageCodeEditText.setText("");
    }
}
