// Stand-in for the bank-card pay service (billing, not served here): a payment is never made: pay() answers unpaid (ret_code 1006, the user left the payment) with the
// order's no_order echoed back. Only a test's own call of setPaidForTest(true) makes it answer paid (0000).
package com.zenbevio.secure.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenbevio.android.app.IPayService;
import com.zenbevio.android.app.IRemoteServiceCallback;

import org.json.JSONObject;

public class PayService extends Service {
    private static boolean paidForTest;

    /** For tests only: whether the next payments answer paid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    private final IPayService.Stub binder = new IPayService.Stub() {
        private IRemoteServiceCallback callback;

        public String pay(String payInfo) {
            JSONObject result = new JSONObject();
            try {
                JSONObject order = new JSONObject(payInfo);
                result.put("no_order", order.optString("no_order"));
            } catch (Exception e) {
            }
            try {
                if (paidForTest) {
                    result.put("ret_code", "0000");
                    result.put("ret_msg", "交易成功");
                    result.put("result_pay", "SUCCESS");
                } else {
                    result.put("ret_code", "1006");
                    result.put("ret_msg", "用户中途取消支付");
                }
            } catch (Exception e) {
            }
            return result.toString();
        }

        public void registerCallback(IRemoteServiceCallback cb) {
            callback = cb;
        }

        public void unregisterCallback(IRemoteServiceCallback cb) {
            if (callback == cb) {
                callback = null;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
