package com.oblalor.android.lifeservice;

import android.view.KeyEvent;
import android.widget.TextView;

/** 输入法的搜索键：同“搜索”按钮 */
final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    private final XiaoQuListActivity activity;

    SearchEditorActionListener(XiaoQuListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Every action id runs the same check, not just search. Returning true consumes the
        // action.
        new SearchClickListener(activity).onClick(view);
        return true;
    }
}
