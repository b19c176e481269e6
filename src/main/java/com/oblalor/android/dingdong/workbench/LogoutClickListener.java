package com.oblalor.android.dingdong.workbench;

import android.view.View;

import com.oblalor.android.lib.util.AppUtils;

// 退出按钮
final class LogoutClickListener implements View.OnClickListener {
    /**
     * The logout row. It calls the activity's confirmLogout and logs tool_bn_quit.
     */
    final ToolsFragment owner;

    LogoutClickListener(ToolsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.activity.confirmLogout();
        AppUtils.onEventFlagJ("tool_bn_quit");
    }
}
