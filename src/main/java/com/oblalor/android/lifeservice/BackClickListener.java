package com.oblalor.android.lifeservice;

import android.view.View;

/** 返回键：退出搜索或回到上一级 */
final class BackClickListener implements View.OnClickListener {
    private final XiaoQuListActivity activity;

    BackClickListener(XiaoQuListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The activity's static goBack decides what going back means.
        XiaoQuListActivity.goBack(activity);
    }
}
