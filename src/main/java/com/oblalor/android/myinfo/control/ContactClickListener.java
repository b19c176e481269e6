package com.oblalor.android.myinfo.control;

import android.view.View;

/**
 * Opens the feedback screen about this post.
 */
final class ContactClickListener implements View.OnClickListener {

    final MemberCenterPostContentActivity activity;

    ContactClickListener(MemberCenterPostContentActivity activity) {
        this.activity = activity;
    }

    /**
     * This only forwards the tap; the activity decides what the feedback is about.
     */
    @Override
    public final void onClick(View v) {
        activity.openFeedback();
    }
}
