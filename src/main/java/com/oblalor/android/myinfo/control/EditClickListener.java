package com.oblalor.android.myinfo.control;

import android.view.View;

/**
 * Loads the post's full information again for editing.
 */
final class EditClickListener implements View.OnClickListener {

    final MemberCenterPostContentActivity activity;

    EditClickListener(MemberCenterPostContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Fetches again; InfoCallback replaces the shown post info with the reply.
        activity.fetchInfo(activity.post);
    }
}
