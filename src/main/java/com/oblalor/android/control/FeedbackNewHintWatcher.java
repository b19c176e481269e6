/*
 * After each edit of the watched text, resets contentEdit's hint and hides hintText once the text
 * is non-empty.
 */
package com.oblalor.android.control;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class FeedbackNewHintWatcher implements TextWatcher {
    final FeedbackNewActivity activity;

    FeedbackNewHintWatcher(FeedbackNewActivity activity) {
        this.activity = activity;
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable s) {
        // The hint is set again on every edit, whatever the text length.
        this.activity.contentEdit.setHint("请输入您的宝贵意见，我们将为您不断改进...");
        // Only non-empty text hides hintText, and emptying the field again does not show it.
        if (s.toString().length() > 0) {
            this.activity.hintText.setVisibility(View.GONE);
        }
    }
}
