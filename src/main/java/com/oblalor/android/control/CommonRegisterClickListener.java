package com.oblalor.android.control;

import android.view.View;

/** Register an account with name, password and optional email. */
final class CommonRegisterClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    CommonRegisterClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // All the work is in submitRegister; this listener holds no state of its own.
        activity.submitRegister();
    }
}
