/*
 * Passes messages to DingdongRegisterActivity and drops every message while the activity's busy
 * flag is set. The what code picks the action: 1 sends arg1 and a String obj to onRegisterResult;
 * 5 sends arg1 and a String obj to showError; 3 and 4 send an Integer obj to showNetworkError,
 * with 4 first stopping the code timer; 6 stops the timer and reports 1. Other codes are ignored.
 */
package com.oblalor.android.control;

import android.os.Handler;
import android.os.Message;

final class RegisterMessageHandler extends Handler {

    /** 引用外部类. */
    final DingdongRegisterActivity activity;

    /** Default Constructor.
     * @param activity 传入活动.
     */
    RegisterMessageHandler(final DingdongRegisterActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        if (!activity.busy) {
            switch (msg.what) {
                case 1:
                    String pass = (String) msg.obj;
                    Integer status = msg.arg1;
                    activity.onRegisterResult(status.intValue(), pass);
                    break;
                case 5:
                    Integer errCode = msg.arg1;
                    String detail = (String) msg.obj;
                    activity.showError(errCode.intValue(), detail);
                    break;
                case 4:
                    activity.stopCodeTimer();
                    // obj must be an Integer in cases 3 and 4 but a String in cases 1 and 5; a
                    // mismatched sender throws ClassCastException.
                    Integer rsCode = (Integer) msg.obj;
                    activity.showNetworkError(rsCode);
                    break;
                case 6:
                    activity.stopCodeTimer();
                    activity.showNetworkError(1);
                    break;
                case 3:
                    Integer errorCode = (Integer) msg.obj;
                    activity.showNetworkError(errorCode);
                    break;
                default :
                    break;
            } // end of switch
        }
    }
}
