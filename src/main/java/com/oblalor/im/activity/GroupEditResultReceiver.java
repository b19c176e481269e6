/*
 * Handles the group-edit result by first dismissing the progress dialog; on code 0 it says the
 * change is pending review and finishes.
 */
package com.oblalor.im.activity;

import android.content.Intent;

import com.oblalor.im.callback.ActionHandler;

final class GroupEditResultReceiver implements ActionHandler {

    final GroupCreateEditActivity activity;

    GroupEditResultReceiver(GroupCreateEditActivity a){
        activity = a;
    }
    @Override
    public void handleAction(Intent intent, Object... extras) {
        activity.dismissProgressDialog();
        int error = intent.getIntExtra("data_code", -1);
        if(error == 0){
            activity.showToast("信息已提交，审核通过后会更新");
            activity.finish();
        }else{
            // -1, which is also the default when data_code is missing, keeps the screen open for
            // another try; other codes show data_message and finish.
            if(error==-1){
                activity.showToast("网络错误，请重试");
            }else{
                String err = intent.getStringExtra("data_message");
                activity.showToast(err);
                activity.finish();
            }
        }
    }
}
