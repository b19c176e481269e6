package com.oblalor.android.control;

import android.os.Handler;
import android.os.Message;

import com.oblalor.android.comment.GJPhoneService;

/** The detail screen's messages: a call of the post that lasted long enough offers its rating. */
final class DetailHandler extends Handler {
    final BaseDetailActivity activity;

    DetailHandler(BaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only a call-ended message carrying this same post object counts, compared by identity. A
        // message about an earlier post, or one arriving while the screen finishes, does nothing.
        if (msg.what == GJPhoneService.MSG_CALL_ENDED && !activity.isFinishing() && msg.obj == activity.post) {
            activity.handleCommentEntry();
        }
    }
}
