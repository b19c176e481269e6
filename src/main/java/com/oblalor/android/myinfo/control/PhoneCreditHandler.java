/*
 * Main-thread dispatcher for the phone verification screen that turns messages from the two HTTP
 * callbacks into calls on PhoneCreditActivity. Codes 1 and 2 deliver server replies for requesting
 * and for verifying a code. Codes 3 and 4 deliver error codes for those same steps, and 4 also
 * brings back the request button. Every message is dropped once the activity is marked destroyed.
 */
package com.oblalor.android.myinfo.control;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

final class PhoneCreditHandler extends Handler {

    final PhoneCreditActivity activity;

    PhoneCreditHandler(PhoneCreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (activity.destroyed) {
            return;
        }
        switch (msg.what) {
            case 1: {
                // arg1 holds the parsed numeric status and obj the detail text, as
                // ObtainCodeCallback packs them.
                Integer status = msg.arg1;
                String detail = (String) msg.obj;
                activity.onObtainCodeResult(status.intValue(), detail);
            }
            break;

            case 2: {

                Bundle data = msg.getData();

                String detail = data.getString("detail");
                String status = data.getString("status");
                activity.onVerifyResult(status, detail);

            }
            break;

            case 3: {

                Integer httpCode = (Integer) msg.obj;
                // Only error codes 1, 2, 3 and 5 have a toast; any other value, including 0 from a
                // parse failure, shows nothing.
                switch (httpCode) {
                    case 1:
                        activity.showToast("网络连接错误");
                        break;

                    case 2:
                        activity.showToast("服务器错误");
                        break;

                    case 3:
                        activity.showToast("连接超时");
                        break;

                    case 5:
                        activity.showToast("不需要更新");
                        break;
                }
            }
            break;

            case 4: {
                // The button and progress bar are reset before the toast so the user can request a
                // code again.
                activity.obtainCodeButton.setVisibility(View.VISIBLE);
                activity.progressLayout.setVisibility(View.GONE);

                Integer httpCode = (Integer) msg.obj;
                switch (httpCode) {
                    case 1:
                        activity.showToast("网络连接错误");
                        break;

                    case 2:
                        activity.showToast("服务器错误");
                        break;

                    case 3:
                        activity.showToast("连接超时");
                        break;

                    case 5:
                        activity.showToast("不需要更新");
                        break;
                }
            }
            break;
        }
    }
}
