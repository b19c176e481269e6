package com.oblalor.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.oblalor.android.control.MineWebCommonActivity;

/** "免费评估" on a car post: opens the post's evaluation page (free_evaluate_url). */
final class FreeEvaluateClickListener implements View.OnClickListener {
    final PostContentScrollView view;

    FreeEvaluateClickListener(PostContentScrollView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        openPage(view, "free_evaluate_url");
    }

    /** Opens the web page whose address is the post's value of that name, if it has one. */
    static void openPage(PostContentScrollView view, String urlName) {
        // The post value named urlName holds the page address.
        String url = view.postInfo.getValue(urlName);
        // If the value is missing or empty, nothing opens.
        if (!TextUtils.isEmpty(url)) {
            // The address goes to the web screen as the intent's data.
            view.activity.startActivity(new Intent(view.activity, MineWebCommonActivity.class).setData(Uri.parse(url)));
        }
    }
}
