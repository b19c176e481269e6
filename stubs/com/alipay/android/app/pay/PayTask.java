// Stand-in for the old Alipay MSP SDK (a billing service, not served here): a payment never goes through: pay() answers unpaid (onPayFailed, result code 6001, "user
// cancelled") on the main thread. Only a test's own call of setPaidForTest(true) makes it answer paid.
package com.alipay.android.app.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import core.AppContextHolder;

public class PayTask {
    public interface OnPayListener {
        void onPaySuccess(Context context, String tradeString, String tradeMd5, String resultTips);

        void onPayFailed(Context context, String tradeString, String tradeMd5, String resultTips);
    }

    private static boolean paidForTest;
    private final Activity activity;
    private final OnPayListener listener;

    public PayTask(Activity activity, OnPayListener listener) {
        this.activity = activity;
        this.listener = listener;
        AppContextHolder.getInstance().init(activity.getApplicationContext());
    }

    /** For tests only: whether the next payments answer paid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public void pay(final String orderInfo) {
        final boolean paid = paidForTest;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener == null) {
                    return;
                }
                if (paid) {
                    listener.onPaySuccess(activity, "resultStatus={9000};memo={};result={" + orderInfo + "}", "", "支付成功");
                } else {
                    listener.onPayFailed(activity, "resultStatus={6001};memo={用户取消};result={}", "", "用户取消");
                }
            }
        });
    }
}
