/*
 * Opens the greeting text settings screen and records tool_bn_sayhello with the login status and
 * the isBang flag, both as strings.
 */
package com.oblalor.android.dingdong.workbench;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.dingdong.control.DingdongSayHelloTextSettingActivity;
import com.oblalor.android.lib.login.LoginUtil;
import com.oblalor.android.lib.util.AppUtils;

import java.util.HashMap;

final class SayHelloClickListener implements View.OnClickListener {
    final ToolsFragment owner;

    SayHelloClickListener(ToolsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // 打招呼语设置
        Intent intent = new Intent(owner.activity, DingdongSayHelloTextSettingActivity.class);
        owner.startActivity(intent);
        HashMap<String, String> data = new HashMap<>(2);
        // The login status is concatenated with an empty string so that the map holds only
        // strings; a null user info reports isbang as false.
        data.put("status", (LoginUtil.getLoginStatus(owner.activity)) + "");
        if (owner.activity.userInfo != null) {
            data.put("isbang", owner.activity.userInfo.isBang + "");
        } else {
            data.put("isbang", "false");
        }
        AppUtils.onEventWithMap("tool_bn_sayhello", data);
    }
}
