/*
 * Click listener that passes a tap on the submit control to the static
 * FeedbackNewActivity.submitFeedback, together with the activity it was built for.
 */
package com.oblalor.android.dingdong.control;

import android.view.View;

final class FeedbackSubmitListener implements View.OnClickListener {

    final FeedbackNewActivity activity;

    FeedbackSubmitListener(FeedbackNewActivity feedbackNewActivity) {
        this.activity = feedbackNewActivity;
    }

    @Override
    public final void onClick(View view) {
        FeedbackNewActivity.submitFeedback(this.activity);
    }
}
