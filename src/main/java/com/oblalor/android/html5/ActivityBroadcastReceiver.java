/*
 * Forwards every broadcast this receiver gets to the owning activity's JSON-RPC server, which
 * handles the intent with the receiving context.
 */
package com.oblalor.android.html5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ActivityBroadcastReceiver extends BroadcastReceiver {
    final Html5Activity activity;

    ActivityBroadcastReceiver(Html5Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.jsonRpcServer.onReceive(context, intent);
    }
}
