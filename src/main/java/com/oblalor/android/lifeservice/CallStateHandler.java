package com.oblalor.android.lifeservice;

import android.os.Handler;
import android.os.Message;

import com.oblalor.android.comment.GJPhoneService;

/** 通话够长地结束后，请用户评价所拨的服务 */
final class CallStateHandler extends Handler {
    private final LifeFragment fragment;

    CallStateHandler(LifeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any message other than MSG_CALL_ENDED is ignored.
        if (msg.what == GJPhoneService.MSG_CALL_ENDED) {
            fragment.openCalledComment();
        }
    }
}
