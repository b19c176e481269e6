/*
 * Opens the notification settings screen, then records tool_bn_notifi with two values: the login
 * status and the user info's isBang flag.
 */
package com.oblalor.android.dingdong.workbench;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.dingdong.control.NotificationSetActivity;
import com.oblalor.android.lib.login.LoginUtil;
import com.oblalor.android.lib.util.AppUtils;

import java.util.HashMap;

final class NotificationClickListener implements View.OnClickListener {
    final ToolsFragment owner;

    NotificationClickListener(ToolsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // 进入设置面板
        Intent intent = new Intent(owner.activity, NotificationSetActivity.class);
        owner.startActivity(intent);

        HashMap data = new HashMap<>(2);
        data.put("status", LoginUtil.getLoginStatus(owner.activity));
        if (owner.activity.userInfo != null) {
            data.put("isbang", owner.activity.userInfo.isBang + "");
        } else {
            // Without user info, the isbang value falls back to the string false, so the event
            // always carries both keys.
            data.put("isbang", "false");
        }
        AppUtils.onEventWithMap("tool_bn_notifi", data);
    }
}
