package com.oblalor.android.control;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.comment.CalledCommentActivity;

/** "评价" in the shop: counts the tap and opens the broker's comments (the post's comment entry). */
final class CommentClickListener implements View.OnClickListener {
    final BaseShopActivity activity;
    final int eventCode;

    CommentClickListener(BaseShopActivity activity, int eventCode) {
        this.activity = activity;
        this.eventCode = eventCode;
    }

    @Override
    public void onClick(View v) {
        // The tap is counted even when there is no comment entry to open.
        GJApplication.getCrashReporter().logCode(eventCode);
        if (activity.postEntity == null || activity.postEntity.commentEntry == null) {
            return;
        }
        // The entry travels through DataCore under a fresh key; CalledCommentActivity gets only
        // the key as "key".
        String key = DataCore.nextId();
        DataCore.putToCache(key, activity.postEntity.commentEntry);
        Intent intent = new Intent(activity, CalledCommentActivity.class);
        intent.putExtra("key", key);
        activity.startActivity(intent);
    }
}
