/*
 * Handles the join button. It records event 12054 with value 3 and stops unless checkPermission
 * passes. Groups with authType 2 go to the authentication screen; other groups get a progress
 * dialog and a direct join request.
 */
package com.oblalor.im.activity;

import android.view.View;

import com.oblalor.common.ActivityLauncher;

final class JoinGroupClickListener implements View.OnClickListener {
    final GroupViewActivity activity;

    JoinGroupClickListener(GroupViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        GroupViewActivity.recordEvent(12054, new String[]{"3"});
        if (this.activity.checkPermission(view)) {
            if (this.activity.groupInfo.authType == 2) {
                ActivityLauncher.startGroupAuth(this.activity.context, this.activity.groupId);
                return;
            }
            this.activity.showCancelableProgress("正在申请入群");
            GroupViewActivity.applyJoinGroup(this.activity, this.activity.groupId);
        }
    }
}
