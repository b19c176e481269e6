package com.oblalor.android.myinfo.control;

import android.view.View;

/**
 * Opens the self-refresh page of the user's post.
 */
final class RefreshListener implements View.OnClickListener {

    final MemberCenterPostContentActivity activity;

    RefreshListener(MemberCenterPostContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Passes the post read at tap time, not one captured when the listener was made.
        activity.openRefreshPage(activity.post);
    }
}
