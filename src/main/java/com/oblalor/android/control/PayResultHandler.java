/*
 * Handles payment request results sent as Messages for PayActivity. Code 1 carries a payment URL
 * in obj and opens PayWebActivity with it under "pay_rul_key". Code 2 hides progress and shows a
 * network-error toast. Both finish PayActivity, and other codes are ignored.
 */
package com.oblalor.android.control;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class PayResultHandler extends Handler {
    final PayActivity activity;

    PayResultHandler(PayActivity activity) {
        this.activity = activity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 1: payment page URL received, 2: request failed
        switch (msg.what) {
            case 1:
                // obj must be a String here, or the cast throws ClassCastException.
                String url = (String) msg.obj;
                Intent intent = new Intent(this.activity, PayWebActivity.class);
                intent.putExtra("pay_rul_key", url);
                this.activity.startActivity(intent);
                this.activity.finish();
                return;
            case 2:
                PayActivity.hideProgress(this.activity, false);
                this.activity.showToast("请求网络错误！");
                this.activity.finish();
                return;
            default:
                return;
        }
    }
}
