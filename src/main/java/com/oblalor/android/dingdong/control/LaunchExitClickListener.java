/*
 * Dialog button handler that only finishes the launch activity; it leaves pendingRequests and the
 * request queue as they are.
 */
package com.oblalor.android.dingdong.control;

import android.content.DialogInterface;

final class LaunchExitClickListener implements DialogInterface.OnClickListener {

    final LaunchActivity activity;

    LaunchExitClickListener(final LaunchActivity launchActivity) {
        this.activity = launchActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        activity.finish();
    }

}
