/*
 * Runs the once-per-second countdown on the SMS code button. Each message lowers the activity's
 * remainSeconds. While canRequestCode is false and the activity is neither paused nor finishing,
 * it shows the seconds and schedules the next tick, or calls resetCountdown once the count drops
 * below zero.
 */
package com.oblalor.android.control;

import android.os.Handler;
import android.os.Message;

import com.oblalor.android.R;

final class CountdownHandler extends Handler {
    /** 引用外部类. */
    final ForgotPasswordActivity activity;

    /** Default Constructor.
     * @param activity 传入视图.
     */
    CountdownHandler(final ForgotPasswordActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void dispatchMessage(final Message msg) {
        super.dispatchMessage(msg);

        // The decrement happens before the checks, so starting from 60 the first tick shows 59,
        // the tick reaching 0 still shows 0, and the next tick at -1 resets. A paused tick posts
        // nothing, which ends the chain.
        activity.remainSeconds -= 1;
        if (!activity.canRequestCode && !activity.paused && !activity.isFinishing()) {
            if (activity.remainSeconds < 0) {
                activity.resetCountdown();
            } else {
                activity.getMessageCodeButton.setText(activity.remainSeconds + " 秒后重试");
                activity.getMessageCodeButton.setBackgroundDrawable(
                        activity.context.getResources().getDrawable(R.drawable.bg_member_center_step_end_default));
                activity.countdownHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }
}
