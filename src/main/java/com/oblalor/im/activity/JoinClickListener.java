/*
 * Click listener for the join button of one group row in GroupRecommendActivity's list. After
 * checkPermission passes, it records event 12037. Groups whose auth type is 2 then open the group
 * auth screen, and all others send a join application directly.
 */
package com.oblalor.im.activity;

import android.view.View;

import com.oblalor.common.ActivityLauncher;
import com.oblalor.im.parse.pgroup.PGroup;

final class JoinClickListener implements View.OnClickListener {

    final GroupRecommendActivity.GroupListAdapter adapter;
    final PGroup group;

    JoinClickListener(GroupRecommendActivity.GroupListAdapter adapter, PGroup group) {
        this.adapter = adapter;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        // When checkPermission returns false nothing happens, not even the event record.
        if (adapter.activity.checkPermission(v)) {
            GroupRecommendActivity.recordEvent(12037);
            if (this.group.getAuthType() == 2) {
                ActivityLauncher.startGroupAuth(this.adapter.activity.context, this.group.getGroupId());
            }
            else {
                this.adapter.activity.applyJoinGroup(this.group.getGroupId());
            }
        }

    }

}
