/*
 * Network result listener for the launch category request. It ignores both the success flag and
 * the result. Unless the launch screen is finishing, it posts CategoryLoadRunnable to the UI
 * thread to check the categories.
 */
package com.oblalor.android.dingdong.control;

import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.ResultListener;

final class LaunchCategoryCallback implements ResultListener {

    // TODO 代码隐患
    final LaunchActivity activity;

    LaunchCategoryCallback(final LaunchActivity launchActivity) {
        this.activity = launchActivity;
    }

    @Override
    public final void postResult(final boolean success, final NetRequest result) {
        if (activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new CategoryLoadRunnable(this));
    }

}
