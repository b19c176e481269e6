// Stand-in for the Xiaomi MiPush SDK (a push service, not served here): the app's receiver of the service's broadcasts. An intent with "command" is a command's result; one
// with "content" is a pushed message ("passThrough", default 0). Each goes to the short-named callback,
// which hands on to the public-named one unless the app overrides it.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("command")) {
            MiPushCommandMessage message = new MiPushCommandMessage();
            message.command = intent.getStringExtra("command");
            message.arguments = intent.getStringArrayListExtra("arguments");
            onCommandResult(context, (h_2) message);
        } else if (intent.hasExtra("content")) {
            MiPushMessage message = new MiPushMessage();
            message.content = intent.getStringExtra("content");
            message.passThrough = intent.getIntExtra("passThrough", 0);
            onReceiveMessage(context, (i_2) message);
        }
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, h_2 message) {
        onCommandResult(context, (MiPushCommandMessage) message);
    }

    public void onReceiveMessage(Context context, i_2 message) {
        onReceiveMessage(context, (MiPushMessage) message);
    }
}
