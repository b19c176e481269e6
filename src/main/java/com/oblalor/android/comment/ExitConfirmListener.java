package com.oblalor.android.comment;

import android.content.DialogInterface;

/** 确认退出评论 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {
    private final CalledCommentActivity activity;

    ExitConfirmListener(CalledCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No result is set here, so the opener gets no success flag.
        activity.finish();
    }
}
