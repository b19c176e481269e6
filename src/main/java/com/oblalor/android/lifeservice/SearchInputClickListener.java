package com.oblalor.android.lifeservice;

import android.view.View;

/** 点搜索框：进入搜索模式 */
final class SearchInputClickListener implements View.OnClickListener {
    private final XiaoQuListActivity activity;

    SearchInputClickListener(XiaoQuListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // This only switches modes; a query is sent only by the search button or the search key.
        XiaoQuListActivity.enterSearchMode(activity, true);
    }
}
