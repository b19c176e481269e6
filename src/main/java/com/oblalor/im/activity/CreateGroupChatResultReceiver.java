/*
 * Handles the result intent of a group chat account creation. It always closes the progress dialog
 * first. On status code 0 it shows the success toast, sets result -1 and finishes, and on any
 * other code it shows the reason sent with the intent or a default failure text.
 */
package com.oblalor.im.activity;

import android.content.Intent;

import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.im.callback.ActionHandler;
import com.oblalor.im.util.ToastUtil;

final class CreateGroupChatResultReceiver implements ActionHandler {

    final CreateUserInfoStep2Activity activity;

    CreateGroupChatResultReceiver(CreateUserInfoStep2Activity a){
        activity = a;
    }
    @Override
    public void handleAction(Intent intent, Object... extras) {
        activity.dismissProgressDialog();
        // A missing status extra reads as -1, so it falls into the failure branch.
        int statueCode = intent.getIntExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
        if (statueCode == 0) {
            ToastUtil.showToast("群聊账户创建成功");
            // -1 equals Activity.RESULT_OK, so the caller sees a success result.
            activity.setResult(-1);
            activity.finish();
        } else {
            String reason = intent.getStringExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON");
            // A reason that ImageUrlBuilder.isEmpty reports as empty falls back to the fixed
            // failure text.
            ToastUtil.showToast( ImageUrlBuilder.isEmpty(reason) ? "群聊账户创建失败" : reason );
        }
    }
}
