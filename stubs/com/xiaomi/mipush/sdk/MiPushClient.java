// Stand-in for the Xiaomi MiPush SDK (a push service, not served here): the push client. Registering gives the app a registration id made from its package and app id; each
// command (register, set-alias, unset-alias, set-account, subscribe-topic) is answered by a broadcast
// to the app's PushMessageReceiver (action com.xiaomi.mipush.RECEIVE_MESSAGE, within the package), as the
// push service answers. Aliases, account and topics are kept for the process.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class MiPushClient {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static String regId;
    static final Set<String> aliases = new LinkedHashSet<String>();
    static final Set<String> topics = new LinkedHashSet<String>();
    static String account;

    public static void registerPush(Context context, String appId, String appKey) {
        // The id comes from package and app id, so it is the same on every run; real MiPush ids
        // are issued by its server.
        regId = UUID.nameUUIDFromBytes((context.getPackageName() + ":" + appId).getBytes()).toString().replace("-", "");
        answer(context, "register", regId);
    }

    public static void setAlias(Context context, String alias, String category) {
        if (regId != null && alias != null) {
            aliases.add(alias);
            answer(context, "set-alias", alias);
        }
    }

    public static void unsetAlias(Context context, String alias, String category) {
        if (regId != null && aliases.remove(alias)) {
            answer(context, "unset-alias", alias);
        }
    }

    public static void subscribe(Context context, String topic, String category) {
        if (regId != null && topic != null) {
            topics.add(topic);
            answer(context, "subscribe-topic", topic);
        }
    }

    /** Sets the user account of this device. */
    public static void b(Context context, String userAccount, String category) {
        if (regId != null && userAccount != null) {
            account = userAccount;
            answer(context, "set-account", userAccount);
        }
    }

    /** Short name of subscribe. */
    public static void d(Context context, String topic, String category) {
        subscribe(context, topic, category);
    }

    static void answer(Context context, String command, String argument) {
        Logger.log(command + ": " + argument);
        ArrayList<String> arguments = new ArrayList<String>();
        arguments.add(argument);
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("command", command);
        intent.putStringArrayListExtra("arguments", arguments);
        context.sendBroadcast(intent);
    }
}
