package com.oblalor.android.control;

import android.content.DialogInterface;

/**
 * Closes the feedback activity when the finish button of the network-failure dialog built by
 * FeedbackNewHttpCallback is pressed, so the feedback is not resubmitted.
 */
final class FeedbackNewFinishClickListener implements DialogInterface.OnClickListener {
    final FeedbackNewHttpCallback callback;

    FeedbackNewFinishClickListener(FeedbackNewHttpCallback callback) {
        this.callback = callback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.callback.activity.finish();
    }
}
