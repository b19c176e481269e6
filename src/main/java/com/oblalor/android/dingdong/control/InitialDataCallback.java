package com.oblalor.android.dingdong.control;

import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.ResultListener;

/**
 * 首次启动的初始数据下载完成: 成功后路由, 失败时提示重试.
 */
final class InitialDataCallback implements ResultListener, Runnable {

    final LaunchActivity activity;

    private NetRequest result;

    InitialDataCallback(final LaunchActivity window) {
        activity = window;
    }

    @Override
    public final void postResult(final boolean success, final NetRequest netRequest) {
        // 界面已经销毁
        if (activity.isFinishing()) {
            return;
        }
        if (success) {
            // Success routes directly on the reporting thread. Only the failure path goes through
            // runOnUiThread.
            activity.routeAfterLaunch();
        } else {
            // Kept for run(), which executes later on the UI thread.
            result = netRequest;
            activity.runOnUiThread(this);
        }
    }

    @Override
    public final void run() {
        // The check keeps a request that fails again from being added twice.
        if (!activity.pendingRequests.contains(result)) {
            activity.pendingRequests.add(result);
        }
        LaunchActivity.showErrorDialog(activity, "加载数据失败，请重试！");
    }
}
