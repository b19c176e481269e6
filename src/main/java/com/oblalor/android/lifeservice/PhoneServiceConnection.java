package com.oblalor.android.lifeservice;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.oblalor.android.comment.GJPhoneService;

/** 绑定通话监听服务：拿到后交给它通话结束的 handler */
final class PhoneServiceConnection implements ServiceConnection {
    private final LifeFragment fragment;

    PhoneServiceConnection(LifeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        fragment.callListener = (GJPhoneService.PhoneBinder) service;
        // The handler is set before startListening so the first call-end message has a receiver.
        fragment.callListener.setHandler(fragment.handler);
        fragment.callListener.startListening();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Cleared so nothing keeps using the binder after the service goes away.
        fragment.callListener = null;
    }
}
