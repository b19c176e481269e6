package com.oblalor.android.control;

import android.content.DialogInterface;

import com.oblalor.android.data.post.PostInfo;

/** 确认拨打帖子上唯一的电话 */
final class CategoryListCallConfirmListener implements DialogInterface.OnClickListener {
    final CategoryPostListActivity activity;
    final String[] phones;
    final PostInfo post;

    CategoryListCallConfirmListener(CategoryPostListActivity activity, String[] phones, PostInfo post) {
        this.activity = activity;
        this.phones = phones;
        this.post = post;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Used when the post has a single number, so phones must hold at least one entry.
        activity.dialNumber(phones[0], post);
    }
}
