package com.oblalor.android.ui;

import android.view.View;

import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.data.post.PostInfo;

/** 帖子行上的电话按钮：交给所在页面拨打这条帖子的电话 */
final class PostCallClickListener implements View.OnClickListener {
    final GJLifeActivity activity;
    final PostInfo post;

    PostCallClickListener(GJLifeActivity activity, PostInfo post) {
        this.activity = activity;
        this.post = post;
    }

    @Override
    public void onClick(View v) {
        // activity is null when the list is not hosted by a GJLifeActivity, and then the click
        // does nothing.
        if (activity != null) {
            activity.callPhone(post);
        }
    }
}
