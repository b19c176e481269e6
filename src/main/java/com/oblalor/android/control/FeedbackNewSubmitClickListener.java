package com.oblalor.android.control;

import android.view.View;

/**
 * Submits feedback by calling access$1500, the same call the retry dialog uses.
 */
final class FeedbackNewSubmitClickListener implements View.OnClickListener {
    final FeedbackNewActivity activity;

    FeedbackNewSubmitClickListener(FeedbackNewActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        FeedbackNewActivity.access$1500(this.activity);
    }
}
