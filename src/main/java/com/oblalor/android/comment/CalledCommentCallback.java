package com.oblalor.android.comment;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;

/** Hands the records' reply to the page on the main thread. */
final class CalledCommentCallback implements HttpListener {
    private final CommentRecordActivity activity;

    CalledCommentCallback(CommentRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHttpComplete(final NetRequest request) {
        // showRecords changes views, so the reply is posted to the UI thread rather than handled
        // on the calling thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.calledFragment.showRecords(request);
            }
        });
    }
}
