package com.oblalor.android.control;

import android.view.View;

import com.oblalor.android.GJApplication;
import com.oblalor.common.ActivityLauncher;

/** "在线咨询" in the shop header: counts the tap and opens a chat with the broker about the post. */
final class ImClickListener implements View.OnClickListener {
    final BaseShopActivity activity;
    final int eventCode;
    final String brokerUid;

    ImClickListener(BaseShopActivity activity, int eventCode, String brokerUid) {
        this.activity = activity;
        this.eventCode = eventCode;
        this.brokerUid = brokerUid;
    }

    @Override
    public void onClick(View v) {
        GJApplication.getCrashReporter().logCode(eventCode);
        // Before the shop has loaded, name and avatar are null, and the chat opens with only the
        // broker uid.
        String name = activity.shopInfo == null ? null : activity.shopInfo.name;
        String avatar = activity.shopInfo == null ? null : activity.shopInfo.avatar;
        activity.startActivity(ActivityLauncher.createIntent(activity, brokerUid, name, avatar, "post_private"));
    }
}
