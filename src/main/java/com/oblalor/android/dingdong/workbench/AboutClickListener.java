/*
 * Opens the about screen from the tools list and then records the tool_bn_about event. The
 * listener keeps its ToolsFragment so that it can reach the fragment's activity at click time.
 */
package com.oblalor.android.dingdong.workbench;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.dingdong.control.AboutScreenActivity;
import com.oblalor.android.lib.util.AppUtils;

final class AboutClickListener implements View.OnClickListener {
    final ToolsFragment owner;

    AboutClickListener(ToolsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // 关于我们
        Intent aboutScreenIntent = new Intent(owner.activity, AboutScreenActivity.class);
        owner.startActivity(aboutScreenIntent);
        AppUtils.onEventFlagJ("tool_bn_about");
    }
}
