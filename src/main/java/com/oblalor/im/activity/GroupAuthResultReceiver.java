/*
 * Handles the result of a join request. It dismisses the progress dialog, treats code 0 or 42304
 * as an accepted application and finishes, shows a network error for -1, and shows the server
 * message for any other code.
 */
package com.oblalor.im.activity;

import android.content.Intent;

import com.oblalor.im.callback.ActionHandler;

final class GroupAuthResultReceiver implements ActionHandler {

    final GroupAuthActivity activity;

    GroupAuthResultReceiver(GroupAuthActivity a){
        activity = a;
    }
    @Override
    public void handleAction(Intent intent, Object... extras) {
        activity.dismissProgressDialog();
        // A missing data_code extra reads as -1, so it is reported as a network error and the
        // screen stays open for another try.
        int error = intent.getIntExtra("data_code", -1);
        if(error==0 || error==42304){
            activity.showToast("申请成功，请等待管理员审核！");
            activity.finish();
        }else{
            if(error==-1){
                activity.showToast("网络错误，请重试");
            }else{
                String err = intent.getStringExtra("data_message");
                activity.showToast(err);
            }
        }
    }
}
