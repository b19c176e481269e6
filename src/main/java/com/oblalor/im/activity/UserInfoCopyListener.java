/*
 * Handles a list dialog selection: the first item copies userInfo.imId to the clipboard and shows
 * a toast telling whether copyToClipboard succeeded; other indexes do nothing.
 */
package com.oblalor.im.activity;

import android.view.View;

import com.oblalor.im.dialog.ListDialog;
import com.oblalor.common.IntentUtil;

final class UserInfoCopyListener implements ListDialog.ItemSelectListener {
    final UserInfoActivity activity;

    UserInfoCopyListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int index, String item, View target) {
        switch (index) {
            case 0:
                if (IntentUtil.copyToClipboard(activity, activity.userInfo.imId)) {
                    activity.showToast("复制成功");

                } else {
                    activity.showToast("复制失败");
                }
                break;
            default:
                break;
        }
    }
}
