package com.oblalor.android.dingdong.control;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Puts the hint back after every edit and hides the required-field warning once any text is
 * present. Clearing the text again does not show the warning.
 */
final class FeedbackHintWatcher implements TextWatcher {

    final FeedbackNewActivity activity;

    FeedbackHintWatcher(FeedbackNewActivity feedbackNewActivity) {
        this.activity = feedbackNewActivity;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        this.activity.contentEdit.setHint("请输入您的宝贵意见，我们将为您不断改进...");
        if (editable.toString().length() > 0) {
            this.activity.notNullHint.setVisibility(8);
        }
    }
}
