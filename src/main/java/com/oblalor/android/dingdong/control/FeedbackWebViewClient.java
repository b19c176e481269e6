/*
 * Tracks page loads in the feedback web view and moves the screen between loading, content and an
 * error dialog. onReceivedError only sets hasError. onPageFinished reads the flag: it shows the
 * retry/cancel dialog with the failing url and resets the flag, or it ends the loading state when
 * no error was seen.
 */
package com.oblalor.android.dingdong.control;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class FeedbackWebViewClient extends WebViewClient {

    /**
     * True from an error until the finish of that load; it is reset once the dialog is shown, so
     * the next load starts clean.
     */
    boolean hasError = false;

    final FeedbackWebActivity activity;

    FeedbackWebViewClient(final FeedbackWebActivity feedbackWebActivity) {
        super();
        activity = feedbackWebActivity;
    }

    @Override
    public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        if (!activity.isFinishing()) {
            FeedbackWebActivity.updateLoadingState(activity, true);
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public final void onReceivedError(final WebView view, final int errorCode,
            final String description, final String failingUrl) {
        if (!activity.isFinishing()) {
            hasError = true;
        }
    }

    @Override
    public final void onPageFinished(final WebView view, final String url) {
        if (!activity.isFinishing()) {
            super.onPageFinished(view, url);
            if (hasError) {
                // Both views are hidden, leaving only the dialog; the retry listener brings the
                // progress layout back.
                activity.webView.setVisibility(View.GONE);
                activity.progressLayout.setVisibility(View.GONE);
                activity.showTwoButtonDialog("提示", "网络连接失败，是否重试？",
                        new FeedbackWebRetryListener(this, url),
                        new FeedbackWebCancelListener(this));
                hasError = false;
            } else {
                FeedbackWebActivity.updateLoadingState(activity, false);
            }
        }
    }

}
