package com.oblalor.android.myinfo.control;

import android.view.View;

/**
 * Punches the service-shop post in for today.
 */
final class PunchCardClickListener implements View.OnClickListener {

    final MemberCenterPostContentActivity activity;

    PunchCardClickListener(MemberCenterPostContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The post is read at tap time, so a reloaded post is the one punched in.
        activity.punchCard(activity.post);
    }
}
