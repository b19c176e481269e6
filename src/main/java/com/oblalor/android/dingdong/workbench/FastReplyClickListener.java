/*
 * Launches the fast reply screen from the tools list, using the owner's activity as the intent
 * context and the fragment itself to start it, then logs tool_bn_quickreply.
 */
package com.oblalor.android.dingdong.workbench;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.dingdong.control.DingDongFastReplyActivity;
import com.oblalor.android.lib.util.AppUtils;

final class FastReplyClickListener implements View.OnClickListener {
    final ToolsFragment owner;

    FastReplyClickListener(ToolsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(owner.activity, DingDongFastReplyActivity.class);
        owner.startActivity(intent);
        AppUtils.onEventFlagJ("tool_bn_quickreply");
    }
}
