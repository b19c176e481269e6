package com.oblalor.android.pay;

import android.content.Intent;
import android.os.Bundle;

import com.zenbevio.android.app.IRemoteServiceCallback;

/**
 * 支付服务的回调：服务需要界面时，由调用支付的Activity启动它
 */
final class RemoteServiceCallback implements IRemoteServiceCallback {
    final SecurePayer owner;

    RemoteServiceCallback(SecurePayer owner) {
        this.owner = owner;
    }

    @Override
    public final void startActivity(String packageName, String className, int callingPid, Bundle bundle) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        // The service may pass no bundle; a new one still carries CallingPid.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("CallingPid", callingPid);
        intent.putExtras(bundle);
        intent.setClassName(packageName, className);
        // The explicit package and class pick the exact screen, and the paying activity starts it.
        owner.activity.startActivity(intent);
    }
}
