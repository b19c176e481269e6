/*
 * Handles the create-group result by first dismissing the progress dialog; on code 0 it says the
 * group awaits review and finishes.
 */
package com.oblalor.im.activity;

import android.content.Intent;

import com.oblalor.im.callback.ActionHandler;

final class GroupCreateResultReceiver implements ActionHandler {

    final GroupCreateEditActivity activity;

    GroupCreateResultReceiver(GroupCreateEditActivity a){
        activity = a;
    }
    @Override
    public void handleAction(Intent intent, Object... extras) {
        activity.dismissProgressDialog();
        int error = intent.getIntExtra("data_code", -1);
        if(error == 0){
            activity.showToast("建群成功，审核通过后可开始聊天");
            activity.finish();
        }else{
            // -1, which is also the value when data_code is missing, keeps the screen open so the
            // user can submit again; any other code shows the server message and still finishes.
            if(error==-1){
                activity.showToast("网络错误");
            }else{
                String err = intent.getStringExtra("data_message");
                activity.showToast(err);
                activity.finish();
            }
        }
    }
}
