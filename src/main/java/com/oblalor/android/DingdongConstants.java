/*
 * Holds this app's package name and a broadcast action string built by appending a fixed suffix to
 * it.
 */
package com.oblalor.android;

public final class DingdongConstants {
    public static String packageName = "com.oblalor.android.dingdong";
    public static String friendMsgAction = String.valueOf(packageName) + ".webim.action.ACTION_FRIEND_PRIVATE_MSG_INCOMING_FROM_WEB_IM";
}
