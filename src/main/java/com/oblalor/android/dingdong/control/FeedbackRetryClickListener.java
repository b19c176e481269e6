/*
 * Retry button handler for the feedback network-failure dialog; it sends the feedback again by
 * calling FeedbackNewActivity.submitFeedback with the activity held by the callback.
 */
package com.oblalor.android.dingdong.control;

import android.content.DialogInterface;

final class FeedbackRetryClickListener implements DialogInterface.OnClickListener {

    final FeedbackSubmitCallback owner;

    FeedbackRetryClickListener(final FeedbackSubmitCallback feedbackSubmitCallback) {
        owner = feedbackSubmitCallback;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        FeedbackNewActivity.submitFeedback(owner.activity);
    }

}
