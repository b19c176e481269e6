/*
 * Forwards message and command-result callbacks to one static MessageHandler, and drops them while
 * none is set. It also wraps registration with an app id and key. A registration id passed to
 * saveRegId is kept in the ganjilib-business preferences under mipush_regid, and hasRegister
 * checks for it.
 */
package com.oblalor.android.xiaomi;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.xiaomi.mipush.sdk.b_2;
import com.xiaomi.mipush.sdk.h_2;
import com.xiaomi.mipush.sdk.i_2;

/**
 * 小米push。注册
 */
public class XiaoMiPushReceiver extends PushMessageReceiver {
    /**
     * Shared by every receiver instance; setMessageHandler replaces it, and passing null turns
     * forwarding off.
     */
    private static MessageHandler sMessageHandler;

    public interface MessageHandler {
        void onReceiveMessage2(Context context, i_2 message);

        void onCommandResult2(Context context, h_2 commandResult);
    }

    static {
        // Runs once, when the class is loaded, so GJApplication.getInstance() must already return
        // the application at that point.
        com.xiaomi.mipush.sdk.a_2.a(GJApplication.getInstance(), new MiPushLogger());
    }

    public static void setMessageHandler(MessageHandler handler) {
        sMessageHandler = handler;
    }

    @Override
    public void onCommandResult(Context context, h_2 commandResult) {
        if (sMessageHandler != null) {
            sMessageHandler.onCommandResult2(context, commandResult);
        }
    }

    @Override
    public void onReceiveMessage(Context context, i_2 message) {
        if (sMessageHandler != null) {
            sMessageHandler.onReceiveMessage2(context, message);
        }
    }

    public static void register(String appId, String appKey) {
        b_2.a(GJApplication.getInstance(), appId, appKey);
    }

    public static boolean hasRegister() {
        // A missing key reads as the empty default, so this stays false until saveRegId stores a
        // non-empty id.
        return !TextUtils.isEmpty(getRegId());
    }

    public static void saveRegId(String regId) {
        SharedPreferences sp = GJApplication.getInstance().getSharedPreferences("ganjilib-business", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("mipush_regid", regId);
        // commit writes synchronously on the calling thread, and its success result is ignored.
        editor.commit();
    }

    public static String getRegId() {
        SharedPreferences sp = GJApplication.getInstance().getSharedPreferences("ganjilib-business", Context.MODE_PRIVATE);
        return sp.getString("mipush_regid", "");
    }
}
