package com.oblalor.android.rss.data;

import android.content.Context;

import com.oblalor.android.GJApplication;

/**
 * 订阅列表上每条订阅的更新情况文字。
 */
public final class SubscriptionText {

    private SubscriptionText() {
    }

    /** 有未读的新帖时给出条数，否则说明暂无更新 */
    public static String getDisplayText(String key) {
        int count = GJApplication.getInstance().getSharedPreferences("rss", Context.MODE_PRIVATE).getInt(key, 0);
        // A missing key counts as 0; 3 unread gives "有3条新信息".
        return count > 0 ? "有" + count + "条新信息" : "暂无新信息";
    }
}
