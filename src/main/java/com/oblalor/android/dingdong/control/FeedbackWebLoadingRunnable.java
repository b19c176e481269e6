/*
 * Switches the web feedback screen between its loading and content states. A true flag hides the
 * web view and shows the progress layout, and false does the reverse, so only one of them is
 * visible afterwards.
 */
package com.oblalor.android.dingdong.control;

import android.view.View;

final class FeedbackWebLoadingRunnable implements Runnable {

    final FeedbackWebActivity activity;

    final boolean visible;

    FeedbackWebLoadingRunnable(final FeedbackWebActivity activity,
            final boolean isVisible) {
        this.activity = activity;
        visible = isVisible;
    }

    @Override
    public final void run() {
        if (visible) {
            activity.webView.setVisibility(View.GONE);
            activity.progressLayout.setVisibility(View.VISIBLE);
        } else {
            activity.webView.setVisibility(View.VISIBLE);
            activity.progressLayout.setVisibility(View.GONE);
        }
    }

}
