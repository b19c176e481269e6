/*
 * Applies progress messages from the chrome client to the activity's progress bar. An arg1 of 100
 * or more hides the bar, 0 to 99 shows it at that value, and negative values change nothing. A
 * null progress bar is skipped in every case.
 */
package com.oblalor.android.dingdong.control;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class WebViewProgressHandler extends Handler {
    @Override
    public final void handleMessage(Message message) {
        final WebViewActivity activity = this.activity;
        final int progress = message.arg1;

        if (progress >= 100) {
            if (activity.progressBar != null) {
                activity.progressBar.setVisibility(View.GONE);
            }
        } else if (activity.progressBar != null && progress >= 0) {
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.progressBar.setProgress(progress);
        }
    }

    WebViewProgressHandler(WebViewActivity act) {
        super();
        activity = act;
    }

    final WebViewActivity activity;
}
