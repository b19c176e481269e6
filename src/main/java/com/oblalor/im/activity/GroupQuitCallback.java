/*
 * Handles the result of leaving a group: on code 0 the group is removed locally, a toast confirms
 * it, and the user is sent back to MainActivity while this page closes. Other codes only show a
 * toast; -1, also the value when data_code is absent, means a network error.
 */
package com.oblalor.im.activity;

import android.content.Intent;

import com.oblalor.im.callback.ActionHandler;

/**
 * 退群的结果回调，成功后回到主页
 */
final class GroupQuitCallback implements ActionHandler {
    final GroupViewActivity activity;

    GroupQuitCallback(GroupViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleAction(Intent data, Object... args) {
        final int code = data.getIntExtra("data_code", -1);
        if (code == 0) {
            activity.removeGroup(activity.groupId);
            activity.showToast("退群成功");
            Intent intent = new Intent(activity.context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
        } else if (code == -1) {
            activity.showToast("网络错误，请重试");
        } else {
            activity.showToast(data.getStringExtra("data_message"));
        }
    }
}
