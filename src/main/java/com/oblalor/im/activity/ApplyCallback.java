/*
 * Reacts to the result of a join-group application sent from GroupRecommendActivity: it closes the
 * progress dialog, then shows one of three toasts chosen by the "data_code" extra.
 */
package com.oblalor.im.activity;

import android.content.Intent;

import com.oblalor.im.callback.ActionHandler;

/**
 * 申请入群回调
 * 
 */
final class ApplyCallback implements ActionHandler {

    final GroupRecommendActivity activity;

    ApplyCallback(GroupRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleAction(Intent intent, Object... extArgs) {
        // The dialog is closed before any branch runs, so it goes away on success, network error
        // and server error alike.
        activity.dismissProgressDialog();
        // A missing "data_code" extra defaults to -1, so an absent code is handled the same as a
        // network error.
        int code = intent.getIntExtra("data_code", -1);
        if (code == 0) {
            //申请成功
            activity.showToast("\u7533\u8bf7\u6210\u529f\uff0c\u8bf7\u7b49\u5f85\u7ba1\u7406\u5458\u5ba1\u6838\uff01");
        }
        else if (code == -1) {
            // 网络错误
            activity.showToast("\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u91cd\u8bd5");
        }
        else {
            // Any code other than 0 or -1 shows the server's "data_message" text as it is.
            String msg = intent.getStringExtra("data_message");
            activity.showToast(msg);
        }
    }

}
