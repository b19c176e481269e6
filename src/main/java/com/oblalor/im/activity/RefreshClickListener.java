/*
 * Click listener that shows the loading state and requests the members of activity.groupId again.
 */
package com.oblalor.im.activity;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {

    final GroupMemberListActivity activity;

    RefreshClickListener(GroupMemberListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showLoading();
        activity.requestMembers(activity.groupId);
    }

}
