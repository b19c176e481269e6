package com.oblalor.android.history;

import android.content.DialogInterface;

/** 不拨打，关掉对话框 */
final class CallCancelListener implements DialogInterface.OnClickListener {
    private final HistoryActivity activity;

    CallCancelListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This only closes the dialog; nothing is dialed or recorded.
        dialog.dismiss();
    }
}
