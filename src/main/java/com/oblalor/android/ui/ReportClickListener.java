package com.oblalor.android.ui;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.DataCore;
import com.oblalor.android.control.ReportActivity;

/** "举报": opens the report screen for the post. */
final class ReportClickListener implements View.OnClickListener {
    final PostContentScrollView view;

    ReportClickListener(PostContentScrollView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The post is stored in DataCore under a generated key, and only that key travels in the
        // Intent.
        view.activity.startActivity(new Intent(view.activity, ReportActivity.class)
                .putExtra("key", DataCore.putWithGeneratedKey(view.postInfo)));
    }
}
