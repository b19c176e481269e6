/*
 * Records event 12054 with value 1, then opens a group chat with the loaded group's id, name and
 * avatar. groupInfo must be non-null when the click happens.
 */
package com.oblalor.im.activity;

import android.view.View;

import com.oblalor.common.ActivityLauncher;

final class GroupInfoClickListener implements View.OnClickListener {
    final GroupViewActivity activity;

    GroupInfoClickListener(GroupViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        GroupViewActivity.recordEvent(12054, new String[]{"1"});
        ActivityLauncher.startChat(this.activity.context, this.activity.groupInfo.groupId, this.activity.groupInfo.name, this.activity.groupInfo.avatar, "group");
    }
}
