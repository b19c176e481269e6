/*
 * Handles the group profile's more menu by list position: 0 opens group settings, 1 asks for
 * confirmation before leaving the group, 2 opens a group report, and any other position is
 * ignored. The order of items in the menu has to keep this position mapping, or a selection would
 * trigger the wrong action.
 */
package com.oblalor.im.activity;

import android.view.View;

import com.oblalor.common.ActivityLauncher;
import com.oblalor.im.dialog.ListDialog;

/**
 * 群资料页菜单项的选择处理
 */
final class GroupViewDialogAction implements ListDialog.ItemSelectListener {
    final GroupViewActivity activity;

    GroupViewDialogAction(GroupViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(int position, String item, View v) {
        switch (position) {
            case 0:
                if (activity.groupInfo != null) {
                    // Settings needs groupInfo for its msgSetting, so this choice does nothing
                    // until the info has loaded.
                    ActivityLauncher.startGroupSettings(activity.context, activity.groupInfo.groupId, activity.groupInfo.msgSetting);
                }
                break;
            case 1:
                // 确认退出该群组
                activity.showTwoButtonDialog("提示", "是否退出该群组？"
                                , new GroupViewDialogConfirmListener(this), null)
                        .show();
                break;
            case 2:
                if (activity.groupInfo != null) {
                    // Report type 0 takes an array holding the group id, name and introduction, in
                    // that order.
                    ActivityLauncher.startGroupReport(activity.context, 0, new String[]{
                            activity.groupId,
                            activity.groupInfo.name,
                            activity.groupInfo.introduction});
                }
                break;
            default:
                break;
        }
    }
}
