/*
 * Runs the post content screen's UI steps that are sent to it as messages, so other code can
 * trigger them on the handler's thread.
 */
package com.oblalor.android.myinfo.control;

import android.os.Handler;
import android.os.Message;

/**
 * The post content screen's main-thread steps: 2 shows (arg1 0) or hides the loading progress,
 * 0x1123 explains the refresh button, 260 tells that the post's information could not be had.
 */
final class UpdateHandler extends Handler {

    final MemberCenterPostContentActivity activity;

    UpdateHandler(MemberCenterPostContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 2:
            // Any arg1 other than 0 hides the progress dialog.
            if (msg.arg1 == 0) {
                activity.showProgressDialog("内容获取中......", true);
            } else {
                activity.dismissProgressDialog();
            }
            break;
        // 0x1123 is 4387, the value PostAdapter.setHandler sends.
        case 0x1123:
            activity.showRefreshTip();
            break;
        case 260:
            activity.showToast("获取帖子信息失败");
            break;
        // Other what values are ignored.
        default:
            break;
        }
    }
}
