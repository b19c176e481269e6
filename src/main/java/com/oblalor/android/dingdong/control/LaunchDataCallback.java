/*
 * Handles the result of the launch data request. A successful request whose city data also loads
 * from file hides the progress view and may open the main screen. Anything else posts a retry
 * dialog to the UI thread.
 */
package com.oblalor.android.dingdong.control;

import com.oblalor.android.DataCore;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.ResultListener;

final class LaunchDataCallback implements ResultListener {

    final LaunchActivity activity;

    LaunchDataCallback(final LaunchActivity window) {
        activity = window;
    }

    @Override
    public final void postResult(final boolean success, final NetRequest result) {
        // 界面已经销毁
        if (activity.isFinishing()) {
            return;
        }

        boolean loadFinished = false;
        // Because of the short-circuit &&, the city file is read only when the request succeeded.
        if (success && DataCore.loadCityFromFile(activity, activity.cityData)) {
            loadFinished = true;
        }
        // 已载入城市信息
        if (loadFinished) {
            LaunchActivity.setProgressVisible(activity, false);
            // 正常显示，进入主页
            if (!activity.dataLoading && !activity.launchAborted) {
                LaunchActivity.startTargetActivity(activity, MainActivity.class, null);
            }
        } else {
            activity.runOnUiThread(new LaunchDataRetryRunnable(this, result));
        }
    }

}
