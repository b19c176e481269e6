package com.oblalor.android.data.notify;

/**
 * 通知中心：记着订阅更新通知当前用的编号（GetDataReceiver 发订阅更新时用 808）。
 */
public final class NotificationCenter {

    private static NotificationCenter instance;

    public static synchronized NotificationCenter getInstance() {
        if (instance == null) {
            instance = new NotificationCenter();
        }
        return instance;
    }

    /** 订阅更新通知的编号 */
    public int notificationId = 808;

    private NotificationCenter() {
    }
}
