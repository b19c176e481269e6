package com.oblalor.android.lifeservice;

import android.view.View;

/** 顶层的“取消”：不选小区，关闭选择页 */
final class CancelClickListener implements View.OnClickListener {
    private final XiaoQuListActivity activity;

    CancelClickListener(XiaoQuListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Finishes without setting a result, so the caller gets the default canceled result.
        activity.finish();
    }
}
