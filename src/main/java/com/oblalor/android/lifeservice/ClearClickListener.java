package com.oblalor.android.lifeservice;

import android.view.View;

/** 清空搜索词 */
final class ClearClickListener implements View.OnClickListener {
    private final XiaoQuListActivity activity;

    ClearClickListener(XiaoQuListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Any text watchers on the field are notified, just as for a typed edit.
        activity.centerEdit.setText("");
    }
}
