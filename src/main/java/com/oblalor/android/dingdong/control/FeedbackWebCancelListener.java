/*
 * Cancel button handler for the web feedback error dialog; it finishes the FeedbackWebActivity
 * held by the web view client that built the dialog.
 */
package com.oblalor.android.dingdong.control;

import android.content.DialogInterface;

final class FeedbackWebCancelListener implements DialogInterface.OnClickListener {

    final FeedbackWebViewClient owner;

    FeedbackWebCancelListener(final FeedbackWebViewClient feedbackWebViewClient) {
        owner = feedbackWebViewClient;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        owner.activity.finish();
    }

}
