/*
 * Exit button handler for the feedback network-failure dialog built by FeedbackSubmitCallback; it
 * finishes the feedback activity held by that callback.
 */
package com.oblalor.android.dingdong.control;

import android.content.DialogInterface;

final class FeedbackExitClickListener implements DialogInterface.OnClickListener {

    final FeedbackSubmitCallback owner;

    FeedbackExitClickListener(final FeedbackSubmitCallback feedbackSubmitCallback) {
        owner = feedbackSubmitCallback;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        owner.activity.finish();
    }

}
