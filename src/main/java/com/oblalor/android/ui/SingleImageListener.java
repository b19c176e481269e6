package com.oblalor.android.ui;

import android.view.View;

/** The xiaoqu's picture: opens the image viewer at the first of the post's pictures. */
final class SingleImageListener implements View.OnClickListener {
    final PostContentScrollView view;

    SingleImageListener(PostContentScrollView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // With no pictures the click does nothing. Otherwise the viewer opens at index 0.
        if (view.pictureUrls != null && !view.pictureUrls.isEmpty()) {
            new ImageViewOnclickListener(view, 0, view.pictureUrls).onClick(v);
        }
    }
}
