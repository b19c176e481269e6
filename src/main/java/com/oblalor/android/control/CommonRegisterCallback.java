package com.oblalor.android.control;

import com.oblalor.android.lib.http.NetRequest;

/** The account register reply; replies to an earlier request than the last one are dropped. */
final class CommonRegisterCallback extends PhoneRegisterCallback {

    CommonRegisterCallback(RegisterActivity activity) {
        super(activity, RegisterHandler.REGISTERED);
    }

    @Override
    public void onHttpComplete(NetRequest request) {
        // A reply with no sequence tag is passed on; a tagged reply only if it matches requestSeq.
        if (request.extra == null || request.extra.equals(activity.requestSeq)) {
            super.onHttpComplete(request);
        }
    }
}
