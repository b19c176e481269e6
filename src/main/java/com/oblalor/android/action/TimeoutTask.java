/*
 * Runnable that aborts a page load still under 100 percent progress when it runs. It destroys the
 * web view, hides the progress layout, warns the user, and finishes the activity.
 */
package com.oblalor.android.action;

import android.view.View;
import android.widget.Toast;

import com.oblalor.android.lib.util.Logger;

final class TimeoutTask implements Runnable {

    final ActionActivity activity;


    TimeoutTask(ActionActivity activity) {
        super();
        this.activity = activity;

    }

    @Override
    public final void run() {

        if (activity.loadProgress < 100) {

            Logger.info("devlog", "time   out!!");
            activity.webView.destroy();

            activity.progressLayout.setVisibility(View.GONE);
            Toast.makeText(activity, "网络超时", Toast.LENGTH_LONG).show();

            // Makes ActionHandler ignore any further progress-dialog messages.
            activity.timedOut = true;
            activity.timeoutHandler.removeCallbacks(activity.timeoutTask);

            activity.finish();
        }
    }
}
