package com.oblalor.android.ui;

import android.view.View;

import com.oblalor.android.control.BaseDetailActivity;

/** The address row: a detail screen shows the post's place on the map. */
final class MapClickListener implements View.OnClickListener {
    final PostContentScrollView view;

    MapClickListener(PostContentScrollView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Only a detail screen can show the place; elsewhere the tap does nothing.
        if (view.activity instanceof BaseDetailActivity) {
            ((BaseDetailActivity) view.activity).checkLocation();
        }
    }
}
