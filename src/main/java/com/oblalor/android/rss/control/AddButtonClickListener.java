package com.oblalor.android.rss.control;

import android.content.Intent;
import android.view.View;

/** 添加订阅：先选一级类目 */
final class AddButtonClickListener implements View.OnClickListener {
    private final RssMainActivity activity;

    AddButtonClickListener(RssMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only opens the first-level category list; nothing is saved here.
        activity.startActivity(new Intent(activity, RssCategoryActivity.class));
    }
}
