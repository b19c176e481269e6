package com.oblalor.android.myinfo.control;

import android.content.DialogInterface;

import com.oblalor.android.request.RequestHelper;

/**
 * Moves the selected post to the top of its list; the reply goes to the screen's refresh callback.
 */
final class RefreshPositiveListener implements DialogInterface.OnClickListener {

    final MemberCenterActivity activity;

    RefreshPositiveListener(MemberCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Progress is shown before the request so that the reply callback has something to
        // dismiss.
        activity.showCancelableProgress("刷新中...");
        // The puid is sent as decimal text.
        RequestHelper.refreshPost(activity, activity.httpCallback, String.valueOf(activity.selectedPost.getPuid()));
    }
}
