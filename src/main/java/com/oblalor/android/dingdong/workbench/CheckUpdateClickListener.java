/*
 * Asks the host activity to check for a new version, passing false, and then records the
 * tool_bn_update event for this tools row.
 */
package com.oblalor.android.dingdong.workbench;

import android.view.View;

import com.oblalor.android.lib.util.AppUtils;

final class CheckUpdateClickListener implements View.OnClickListener {
    final ToolsFragment owner;

    CheckUpdateClickListener(ToolsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // 检测新版本
        owner.activity.checkForUpdate(false);
        AppUtils.onEventFlagJ("tool_bn_update");
    }
}
