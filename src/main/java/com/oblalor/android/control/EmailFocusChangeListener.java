package com.oblalor.android.control;

import android.view.View;

/** The clear button shows only in the focused field with text; leaving a filled field checks it. */
final class EmailFocusChangeListener implements View.OnFocusChangeListener {
    final RegisterActivity activity;

    EmailFocusChangeListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.emailClear.setVisibility(activity.emailEdit.getText().length() > 0 ? View.VISIBLE : View.GONE);
        } else {
            activity.emailClear.setVisibility(View.GONE);
            // An empty field is not checked, so leaving it blank gives no tip.
            if (activity.emailEdit.getText().length() > 0) {
                checkEmail();
            }
        }
    }

    private void checkEmail() {
        String email = activity.emailEdit.getText().toString().trim();
        if (!email.matches("^(\\w[\\w\\.\\-]*)@[a-zA-Z0-9_\\-]+(\\.(com|cn|org|edu|hk)){1,2}+$")) {
            activity.emailErrorBg.setVisibility(View.VISIBLE);
            RegisterActivity.showTipOn(activity, activity.emailEdit, "邮箱格式不正确");
        }
    }
}
