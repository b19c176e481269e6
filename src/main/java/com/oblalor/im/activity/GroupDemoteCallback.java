/*
 * Shows the outcome of stepping down as group owner as a toast: a success text on code 0, a
 * network error on -1, otherwise the data_message extra.
 */
package com.oblalor.im.activity;

import android.content.Intent;

import com.oblalor.im.callback.ActionHandler;

/**
 * 卸任群主的结果回调
 */
final class GroupDemoteCallback implements ActionHandler {
    final GroupViewActivity activity;

    GroupDemoteCallback(GroupViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleAction(Intent data, Object... args) {
        // A missing data_code extra reads as -1, the same as a network failure.
        final int code = data.getIntExtra("data_code", -1);
        if (code == 0) {
            activity.showToast("卸任群主成功");
        } else if (code == -1) {
            activity.showToast("网络错误，请重试");
        } else {
            activity.showToast(data.getStringExtra("data_message"));
        }
    }
}
