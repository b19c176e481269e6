/*
 * Text watcher for the feedback screen: after every edit it puts the content box's hint back and
 * hides the "must not be empty" warning once the text is non-empty.
 */
package com.oblalor.android.dingdong.control;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class FeedbackHintWatcher implements TextWatcher {

    final FeedbackNewActivity activity;

    FeedbackHintWatcher(FeedbackNewActivity feedbackNewActivity) {
        this.activity = feedbackNewActivity;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        this.activity.contentEdit.setHint("请输入您的宝贵意见，我们将为您不断改进...");
        // This only hides the warning; nothing here makes it visible again when the text is
        // cleared.
        if (editable.toString().length() > 0) {
            this.activity.notNullHint.setVisibility(View.GONE);
        }
    }
}
