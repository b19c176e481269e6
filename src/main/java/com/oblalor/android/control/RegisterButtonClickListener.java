package com.oblalor.android.control;

import android.view.View;

/** The register button before a phone number or account name is typed: it marks what is missing. */
final class RegisterButtonClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    RegisterButtonClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This listener sends nothing. It only marks the missing input.
        RegisterActivity.showInputErrors(activity);
    }
}
