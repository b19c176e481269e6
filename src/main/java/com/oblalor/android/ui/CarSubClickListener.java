package com.oblalor.android.ui;

import android.view.View;

import com.oblalor.android.data.detail.PostItem;

/** "同款车源 n套": the list of the post's category with the row's title. */
final class CarSubClickListener implements View.OnClickListener {
    final PostContentScrollView view;
    final PostItem item;

    CarSubClickListener(PostContentScrollView view, PostItem item) {
        this.view = view;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Opening goes through MoreSimilarClickListener.openCategoryList, and only the row's title
        // changes per call.
        MoreSimilarClickListener.openCategoryList(view, item.title);
    }
}
