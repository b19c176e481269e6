package com.oblalor.android.ui;

import android.view.View;

/** "看过此房的客户还看过": the list of the post's category. */
final class RecommendHistoryClickListener implements View.OnClickListener {
    final PostContentScrollView view;

    RecommendHistoryClickListener(PostContentScrollView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Opens the same category list as the similar-posts link, under its own title.
        MoreSimilarClickListener.openCategoryList(view, "看过此房的客户还看过");
    }
}
