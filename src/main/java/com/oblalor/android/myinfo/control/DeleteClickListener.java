package com.oblalor.android.myinfo.control;

import android.view.View;

/**
 * Asks before the post is deleted.
 */
final class DeleteClickListener implements View.OnClickListener {

    final MemberCenterPostContentActivity activity;

    DeleteClickListener(MemberCenterPostContentActivity activity) {
        this.activity = activity;
    }

    /**
     * Only asks; the delete request is sent once the confirmation is accepted.
     */
    @Override
    public final void onClick(View v) {
        activity.confirmDelete(activity.post);
    }
}
