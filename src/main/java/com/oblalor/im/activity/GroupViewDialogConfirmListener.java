/*
 * Confirm-button listener for leaving a group: it reaches the activity through the menu action and
 * calls quitGroup with that activity's group id, whichever button index is passed.
 */
package com.oblalor.im.activity;

import android.content.DialogInterface;

final class GroupViewDialogConfirmListener implements DialogInterface.OnClickListener {
    final GroupViewDialogAction action;

    GroupViewDialogConfirmListener(GroupViewDialogAction action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // 退出群申请
        GroupViewActivity.quitGroup(action.activity, action.activity.groupId);
    }
}
