/*
 * Handles the group owner's menu. Item 0 opens group settings when group info is loaded. Item 1
 * asks for confirmation before stepping down as owner. Any other index is ignored.
 */
package com.oblalor.im.activity;

import android.view.View;

import com.oblalor.common.ActivityLauncher;
import com.oblalor.im.dialog.ListDialog;

final class GroupAdminManageListener implements ListDialog.ItemSelectListener {
    final GroupViewActivity activity;

    GroupAdminManageListener(GroupViewActivity activity) {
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
                // RevokeAdminConfirmListener, passed as the dialog's first click listener, calls
                // outgoingMaster for this group. No listener is given for the other button.
                this.activity.showTwoButtonDialog("提示", "是否卸任群主？\n卸任后您将成为普通成员", new RevokeAdminConfirmListener(this), null).show();
                return;
            default:
                return;
        }
    }
}
