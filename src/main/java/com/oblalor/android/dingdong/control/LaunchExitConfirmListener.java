/*
 * Retry confirmation for the launch error dialog. It dismisses the dialog, clears the error state
 * of each request saved in pendingRequests and adds it back to the shared RequestQueue. It then
 * empties the list so the same requests are not queued twice on a later retry.
 */
package com.oblalor.android.dingdong.control;

import android.content.DialogInterface;

import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;

final class LaunchExitConfirmListener implements DialogInterface.OnClickListener {

    final LaunchActivity activity;

    LaunchExitConfirmListener(final LaunchActivity thisActivity) {
        this.activity = thisActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        RequestQueue queue = RequestQueue.getInstance();
        for (NetRequest request : activity.pendingRequests) {
            request.clearError();
            queue.add(request);
        }
        activity.pendingRequests.clear();
    }

}
