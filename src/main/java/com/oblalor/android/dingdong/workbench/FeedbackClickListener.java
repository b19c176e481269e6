/*
 * Opens the feedback screen from the tools list, passing the integer 2 under the feedBack extra.
 * Unlike the sibling rows, it records no analytics event.
 */
package com.oblalor.android.dingdong.workbench;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.dingdong.control.FeedbackNewActivity;

final class FeedbackClickListener implements View.OnClickListener {
    final ToolsFragment owner;

    FeedbackClickListener(ToolsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // 意见反馈
        Intent intent = new Intent(owner.activity, FeedbackNewActivity.class);
        intent.putExtra("feedBack", 2);
        owner.startActivity(intent);
    }
}
