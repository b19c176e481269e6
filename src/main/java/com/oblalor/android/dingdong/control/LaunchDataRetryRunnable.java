/*
 * Runs on the UI thread after a failed launch data load. It adds the failed request to
 * pendingRequests once, skipping duplicates, so LaunchExitConfirmListener can resend it, and then
 * shows an error dialog.
 */
package com.oblalor.android.dingdong.control;

import com.oblalor.android.lib.http.NetRequest;

final class LaunchDataRetryRunnable implements Runnable {

    final LaunchDataCallback owner;

    final NetRequest result;

    LaunchDataRetryRunnable(final LaunchDataCallback launchDataCallback,
            final NetRequest netRequest) {
        super();
        this.owner = launchDataCallback;
        this.result = netRequest;
    }

    @Override
    public final void run() {
        if (!owner.activity.pendingRequests.contains(result)) {
            owner.activity.pendingRequests.add(result);
        }
        LaunchActivity.showErrorDialog(owner.activity, "加载数据失败，请重试！");
    }

}
