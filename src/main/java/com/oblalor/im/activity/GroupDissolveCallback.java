/*
 * Handles the result of dissolving a group: on code 0 the group is removed locally, the user is
 * sent back to MainActivity and this page closes. Other codes only show a toast and keep the page
 * open.
 */
package com.oblalor.im.activity;

import android.content.Intent;

import com.oblalor.im.callback.ActionHandler;

/**
 * 解散群的结果回调，成功后回到主页
 */
final class GroupDissolveCallback implements ActionHandler {
    final GroupViewActivity activity;

    GroupDissolveCallback(GroupViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleAction(Intent data, Object... args) {
        final int code = data.getIntExtra("data_code", -1);
        if (code == 0) {
            activity.showToast("该群已被解散");
            activity.removeGroup(activity.groupId);
            activity.showToast("该群已被解散");
            Intent intent = new Intent(activity.context, MainActivity.class);
            // CLEAR_TOP brings an existing MainActivity to the front and closes the activities
            // above it in the task; finish() then ends this one as well.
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
