/*
 * Handles the server answer to the member-list request for GroupMemberListActivity. On success, it
 * stores the user's authority when one is given, resets the sort mode to 0 and reruns the local
 * query. On failure, it shows a toast and, only when the list is empty, shows the no-data view.
 */
package com.oblalor.im.activity;

import android.content.Intent;

import com.oblalor.im.callback.ActionHandler;

/**
 * 群成员列表请求回调
 * 
 */
final class MemberListCallback implements ActionHandler {

    final GroupMemberListActivity activity;

    MemberListCallback(GroupMemberListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleAction(Intent intent, Object... extArgs) {
        int code = intent.getIntExtra("data_code", -1);
        if (code == 0) {
            //获取成功
            int authority = intent.getIntExtra("authority", 0); //用户在群里的权限，为0时不更新
            if (authority != 0) {
                activity.authority = authority;
            }
            // Mode 0 is the mode SortItemListener sets for the first dialog entry, so a fresh
            // result always starts in that order.
            activity.sortMode = 0;
            activity.startQuery(activity.sortMode);
        }
        else if (code == -1) {
            activity.showToast("\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u91cd\u8bd5");
            // Rows already on screen are kept after a failed refresh. A network error passes false
            // to showNoData, while a server error passes true.
            if (activity.memberListView.getCount() == 0) {
                activity.showNoData(false);
            }
        }
        else {
            String msg = intent.getStringExtra("data_message");
            activity.showToast(msg);
            if (activity.memberListView.getCount() == 0) {
                activity.showNoData(true);
            }
        }
    }
}
