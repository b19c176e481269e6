package com.oblalor.android.ui;

import android.view.View;

/** The "protected" icon beside a house price: explains what it means. */
final class ProtectedIconClickListener implements View.OnClickListener {
    final PostContentScrollView view;

    ProtectedIconClickListener(PostContentScrollView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Shows a fixed explanation and reads nothing from the post.
        view.activity.showMessageDialog("该房源由经纪人承诺真实有效，虚假可举报。");
    }
}
