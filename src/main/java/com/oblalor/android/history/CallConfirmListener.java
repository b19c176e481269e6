package com.oblalor.android.history;

import android.content.DialogInterface;

import com.oblalor.android.data.post.PostInfo;

/** 确认拨打帖子里的电话 */
final class CallConfirmListener implements DialogInterface.OnClickListener {
    private final HistoryActivity activity;
    private final String number;
    private final PostInfo item;

    CallConfirmListener(HistoryActivity activity, String number, PostInfo item) {
        this.activity = activity;
        this.number = number;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The number and post are fixed when the dialog is built, not read again on click.
        activity.dialPhone(number, item);
    }
}
