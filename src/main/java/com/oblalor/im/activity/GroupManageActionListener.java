/*
 * Handles the group management menu. Item 0 opens group settings when group info is loaded, item 1
 * opens the group editor for groupId, and item 2 asks for confirmation before disbanding. Other
 * indexes are ignored.
 */
package com.oblalor.im.activity;

import android.view.View;

import com.oblalor.common.ActivityLauncher;
import com.oblalor.im.dialog.ListDialog;

final class GroupManageActionListener implements ListDialog.ItemSelectListener {
    final GroupViewActivity activity;

    GroupManageActionListener(GroupViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(int which, String text, View widget) {
        switch (which) {
            case 0:
                if (this.activity.groupInfo != null) {
                    ActivityLauncher.startGroupSettings(this.activity.context, this.activity.groupInfo.groupId, this.activity.groupInfo.msgSetting);
                    return;
                }
                return;
            case 1:
                // Takes groupId from the activity rather than from groupInfo, so this item needs
                // no null check.
                ActivityLauncher.startGroupCreateEdit(this.activity.context, this.activity.groupId);
                return;
            case 2:
                this.activity.showTwoButtonDialog("提示", "是否解散该群组？\n解散后所有资料与记录将无法找回", new GroupDissolveConfirmListener(this), null).show();
                return;
            default:
                return;
        }
    }
}
