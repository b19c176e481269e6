/*
 * Background thread for launch initialization. If the data check fails, it posts
 * InitDataErrorRunnable to the UI thread. Otherwise it extracts the web view files, initializes
 * the app data and then reports completion, calling onInitComplete directly on this thread.
 */
package com.oblalor.android.dingdong.control;

import com.oblalor.android.DataCore;
import com.oblalor.android.jobs.html5.LocalFileContentProvider;

final class InitDataThread extends Thread {

    final LaunchActivity activity;

    InitDataThread(final LaunchActivity window, final String threadName) {
        super(threadName);
        activity = window;
    }

    @Override
    public final void run() {
        if (!LaunchActivity.isDataInitialized(activity)) {
            activity.runOnUiThread(new InitDataErrorRunnable(this));
        } else {
            LocalFileContentProvider.extractWebviewFiles(activity);
            // 初始化数据
            DataCore.initAppData(activity);

            LaunchActivity.onInitComplete(activity);
        }
    }

}
