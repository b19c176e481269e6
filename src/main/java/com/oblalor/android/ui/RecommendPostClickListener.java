package com.oblalor.android.ui;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.control.PostDetailActivity;

/** One of the recommended posts: opens its detail by puid. */
final class RecommendPostClickListener implements View.OnClickListener {
    final PostContentScrollView view;
    final int index;
    final String puid;

    RecommendPostClickListener(PostContentScrollView view, int index, String puid) {
        this.view = view;
        this.index = index;
        this.puid = puid;
    }

    @Override
    public void onClick(View v) {
        // The category ids are those of the post on screen, sent as ints, with the recommended
        // post's puid.
        view.activity.startActivity(new Intent(view.activity, PostDetailActivity.class).putExtra("puid", puid)
                .putExtra("extra_category_id", view.postInfo.getCategoryId())
                .putExtra("extra_subcategory_id", view.postInfo.getSubCategoryId()));
    }
}
