/*
 * Retry button handler for the web feedback error dialog. It shows the progress layout and reloads
 * the url that failed, which FeedbackWebViewClient captured when it built the dialog.
 */
package com.oblalor.android.dingdong.control;

import android.content.DialogInterface;
import android.view.View;

final class FeedbackWebRetryListener implements DialogInterface.OnClickListener {

    final FeedbackWebViewClient owner;
    final String url;

    FeedbackWebRetryListener(final FeedbackWebViewClient feedbackWebViewClient, final String theUrl) {

        owner = feedbackWebViewClient;
        this.url = theUrl;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        owner.activity.progressLayout.setVisibility(View.VISIBLE);
        owner.activity.webView.loadUrl(url);
    }

}
