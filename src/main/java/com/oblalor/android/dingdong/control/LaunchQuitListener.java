/*
 * Quit button handler for the launch dialogs: it dismisses the dialog, finishes the launch
 * activity and then cancels all requests in the shared RequestQueue.
 */
package com.oblalor.android.dingdong.control;

import android.content.DialogInterface;

import com.oblalor.android.lib.http.RequestQueue;

final class LaunchQuitListener implements DialogInterface.OnClickListener {

    final LaunchActivity activity;

    LaunchQuitListener(final LaunchActivity thisActivity) {
        this.activity = thisActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        activity.finish();
        RequestQueue.getInstance().cancelAll();
    }

}
