/*
 * Runs on the UI thread after a failed login. With no network it shows the no-network dialog and
 * queues nothing. Otherwise it saves the failed request once in pendingRequests for a later resend
 * and shows a connection error dialog.
 */
package com.oblalor.android.dingdong.control;

import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.NetworkUtils;

final class LaunchLoginRetryRunnable implements Runnable {

    final LaunchLoginCallback owner;

    final NetRequest result;

    LaunchLoginRetryRunnable(final LaunchLoginCallback launchLoginCallback,
            final NetRequest netRequest) {
        this.owner = launchLoginCallback;
        result = netRequest;
    }

    @Override
    public final void run() {
        // 网络连接不可用
        if (!NetworkUtils.isNetworkAvailable(owner.activity)) {
            LaunchActivity.showNoNetworkDialog(owner.activity);
            return;
        }

        if (!owner.activity.pendingRequests.contains(result)) {
            owner.activity.pendingRequests.add(result);
        }
        LaunchActivity.showErrorDialog(owner.activity, "网络连接错误，请重试！");
    }

}
