/*
 * Runs a secure pay call on a background thread. It waits until the service connection supplies
 * payService, registers the callback, pays, then unregisters, clears the busy flag and unbinds. It
 * posts either the result string or the exception text to the handler under the given what code.
 */
package com.oblalor.android.pay;

import android.os.Handler;
import android.os.Message;

import com.oblalor.android.lib.util.Logger;

final class PayRunnable implements Runnable {
    final String payInfo;

    final int what;

    final Handler handler;

    final SecurePayer owner;

    PayRunnable(SecurePayer owner, String payInfo, int what, Handler handler) {
        this.owner = owner;
        this.payInfo = payInfo;
        this.what = what;
        this.handler = handler;
    }

    @Override
    public final void run() {
        String result = null;
        try {
            // Waits on the shared lock until SecurePayConnection sets payService and notifies;
            // checking for null under the lock avoids waiting if the binding already finished.
            synchronized (owner.lock) {
                if (owner.payService == null) {
                    owner.lock.wait();
                }
            }

            // 注册回调
            owner.payService.registerCallback(owner.callback);

            // 支付
            result = owner.payService.pay(payInfo);
            Logger.error("MobileSecurePayer", "\u670d\u52a1\u7aef\u652f\u4ed8\u7ed3\u679c\uff1a" + result);
            // Clearing connected lets the same SecurePayer start another payment.
            owner.connected = false;
            // 注销回调
            owner.payService.unregisterCallback(owner.callback);
            // 注销service
            owner.activity.getApplicationContext().unbindService(owner.connection);

            // 返回结果
            Message msg = new Message();
            msg.what = what;
            msg.obj = result;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            // 返回异常信息
            Message msg = new Message();
            msg.what = what;
            // On any exception the handler gets the exception text as the message object instead
            // of a JSON result.
            msg.obj = e.toString();
            handler.sendMessage(msg);
        }
    }
}
