package com.oblalor.android.control;

import android.content.DialogInterface;

/**
 * Retry resubmits through the same submitFeedback call as the submit button.
 */
final class FeedbackNewRetryClickListener implements DialogInterface.OnClickListener {
    final FeedbackNewHttpCallback callback;

    FeedbackNewRetryClickListener(FeedbackNewHttpCallback callback) {
        this.callback = callback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        FeedbackNewActivity.submitFeedback(this.callback.activity);
    }
}
