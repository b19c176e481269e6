/*
 * Submit handler for the friend request screen that returns the typed reason to the calling screen
 * and closes this one.
 */
package com.oblalor.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

/**
 * 申请加为好友 事件
 *
 */
final class ApplyFriendSubmitListener implements View.OnClickListener {

    final ApplyFriendActivity activity;

    ApplyFriendSubmitListener(ApplyFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Blank or whitespace-only input does nothing. The check uses the trimmed text, but
        // apply_reason carries the text as typed, with any surrounding spaces.
        if (!TextUtils.isEmpty(activity.reasonEdit.getText().toString().trim())) {
            Intent intent = new Intent();
            intent.putExtra("apply_reason", activity.reasonEdit.getText().toString());
            activity.showToast("请求已提交！");
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
