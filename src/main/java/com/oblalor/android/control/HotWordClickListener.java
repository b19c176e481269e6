package com.oblalor.android.control;

import android.view.View;

/** 类目首页的热词：view 的 tag 是它的 SectionItem */
final class HotWordClickListener implements View.OnClickListener {
    private final HomePageActivity activity;

    HotWordClickListener(HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The view's tag must hold its SectionItem, which onSectionItemClick reads.
        HomePageActivity.onSectionItemClick(activity, view);
    }
}
