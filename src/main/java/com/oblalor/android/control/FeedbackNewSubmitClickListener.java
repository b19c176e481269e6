package com.oblalor.android.control;

import android.view.View;

/**
 * Submits feedback by calling submitFeedback, the same call the retry dialog uses.
 */
final class FeedbackNewSubmitClickListener implements View.OnClickListener {
    final FeedbackNewActivity activity;

    FeedbackNewSubmitClickListener(FeedbackNewActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        FeedbackNewActivity.submitFeedback(this.activity);
    }
}
