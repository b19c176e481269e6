package com.oblalor.android.control;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.oblalor.android.DataCore;
import com.oblalor.android.comment.CalledCommentActivity;
import com.oblalor.android.comment.GJPhoneService;
import com.oblalor.android.data.post.PostInfo;

/** 列表的消息：从列表拨出的电话通话够长、帖子可评价时打开评价页 */
final class CategoryListHandler extends Handler {
    final CategoryPostListActivity activity;

    CategoryListHandler(CategoryPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Acts only on call-ended messages whose post has a comment owner, and never once the list
        // is finishing.
        if (msg.what == GJPhoneService.MSG_CALL_ENDED && !activity.isFinishing() && msg.obj instanceof PostInfo
                && ((PostInfo) msg.obj).commentOwner != null) {
            // The owner goes through DataCore under a fresh key; the comment screen gets only the
            // key.
            String key = DataCore.nextId();
            DataCore.putToCache(key, ((PostInfo) msg.obj).commentOwner);
            activity.startActivity(new Intent(activity, CalledCommentActivity.class).putExtra("key", key));
        }
    }
}
