/*
 * Applies the SMS list screen's reply on the handler's thread, then sets the list or no-data
 * visibility from the adapter's row count.
 */
package com.oblalor.android.myinfo.control;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.Vector;

/**
 * Shows a loaded page of the SMS list (message 1), or the network error (message 2); an empty list
 * shows the no-data text. Nothing is done once the screen is destroyed.
 */
final class SmsDeleteHandler extends Handler {

    final SmsDeleteListActivity activity;

    SmsDeleteHandler(SmsDeleteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (activity.destroyed) {
            return;
        }
        activity.dismissProgressDialog();
        // Any message other than 1 is handled as the error case.
        if (msg.what == 1) {
            SmsDeleteListActivity.showSmsList(activity, (Vector) msg.obj);
        } else {
            activity.loading = false;
            activity.showToast(activity.getString(com.oblalor.android.R.string.networkerror));
        }
        // Runs after both branches, so an error with an empty adapter also shows the no-data text,
        // while rows loaded earlier stay visible.
        boolean empty = activity.adapter.getCount() == 0;
        activity.noDataText.setVisibility(empty ? View.VISIBLE : View.GONE);
        activity.listView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}
