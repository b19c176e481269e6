/*
 * Binds to the secure pay service when needed and runs the payment on a new thread through
 * PayRunnable. PayRunnable waits for the binding, pays and posts the result to the caller's
 * handler. The connected flag allows one payment at a time per instance and is cleared by
 * PayRunnable after the pay call returns.
 */
package com.oblalor.android.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

import com.zenbevio.android.app.IPayService;
import com.zenbevio.android.app.IRemoteServiceCallback;
import com.zenbevio.secure.service.PayService;

public final class SecurePayer {
    // 等待服务绑定时使用的锁
    Integer lock = new Integer(0);

    /**
     * Set by SecurePayConnection when bound and read by the pay thread under the lock.
     */
    IPayService payService = null;

    boolean connected = false;

    Activity activity = null;

    ServiceConnection connection = new SecurePayConnection(this);

    IRemoteServiceCallback callback = new RemoteServiceCallback(this);

    /**
     * 支付接口
     * 
     * @param payInfo 订单信息
     * @param callback 回调handler
     * @param myWhat 回调信息
     * @param activity 调用的Acitvity
     * @param bTestServer 是否为测试服务
     * @return 是否发起了支付，已有支付进行中时返回false
     */
    public final boolean pay(String payInfo, Handler callback, int myWhat, Activity activity,
            boolean bTestServer) {

        // A second call while a payment is running returns false without binding or starting a
        // thread.
        if (connected) {
            return false;
        }

        connected = true;
        this.activity = activity;

        // 绑定远程服务
        if (payService == null) {
            // Binding completes asynchronously; PayRunnable blocks until onServiceConnected
            // supplies the service.
            Intent intent = new Intent(activity, PayService.class);
            this.activity.getApplicationContext().bindService(intent, connection,
                    Context.BIND_AUTO_CREATE);
        }

        // 启动一个线程来调用远程服务
        new Thread(new PayRunnable(this, payInfo, 11, callback)).start();

        return true;
    }
}
