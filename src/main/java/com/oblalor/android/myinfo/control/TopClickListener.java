package com.oblalor.android.myinfo.control;

import android.view.View;

/**
 * Opens the self-promotion (top placement) page of the post.
 */
final class TopClickListener implements View.OnClickListener {

    final MemberCenterPostContentActivity activity;

    TopClickListener(MemberCenterPostContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Reads the screen's post at click time, not at construction.
        activity.openPromotionPage(activity.post);
    }
}
