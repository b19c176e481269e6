/*
 * Opens the news push settings screen from the tools list row and then records the tool_bn_push
 * event; the owner fragment supplies both the intent context and the launch.
 */
package com.oblalor.android.dingdong.workbench;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.dingdong.control.SetNewsNoticeActivity;
import com.oblalor.android.lib.util.AppUtils;

final class NewsNoticeClickListener implements View.OnClickListener {
    final ToolsFragment owner;

    NewsNoticeClickListener(ToolsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // 新闻推送管理
        Intent intentTime = new Intent(owner.activity, SetNewsNoticeActivity.class);
        owner.startActivity(intentTime);
        AppUtils.onEventFlagJ("tool_bn_push");
    }
}
