/*
 * Turns PositionListener callbacks into messages so that a subclass handles each result on this
 * handler's looper thread. Each final callback posts a message code from 1 to 4, and handleMessage
 * maps the code back to the matching abstract method.
 */
package com.oblalor.android.lib.location;

import android.os.Handler;
import android.os.Message;

/**
 * 定位结果回调
 * 将定位结果的回调发送至线程进行处理
 */
public abstract class PositionHandler extends Handler implements PositionManager.PositionListener {

    @Override
    public final void onLocationDisabled() {
        sendEmptyMessage(1);
    }

    @Override
    public final void onLocated(LocationInfo location) {
        sendMessage(obtainMessage(2, location));
    }

    @Override
    public final void onNetworkStatus(boolean enabled) {
        // The boolean travels in arg1 as 1 or 0 and is decoded at case 3 by comparing with 1.
        sendMessage(obtainMessage(3, enabled ? 1 : 0, 0));
    }

    @Override
    public final void onTimeout() {
        sendEmptyMessage(4);
    }


    @Override
    public void handleMessage(Message msg) {
        // Codes other than 1 to 4 are ignored.
        switch (msg.what) {
            case 1:
                handleLocationDisabled();
                break;
            case 2:
                handleLocated((LocationInfo) msg.obj);
                break;
            case 3:
                handleNetworkStatus(msg.arg1 == 1);
                break;
            case 4:
                handleTimeout();
                break;
        }
    }


    public abstract void handleLocationDisabled();

    public abstract void handleLocated(LocationInfo location);

    public abstract void handleNetworkStatus(boolean networkUnavailable);

    public abstract void handleTimeout();
}
