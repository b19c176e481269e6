package com.oblalor.android.history;

import android.view.View;
import android.widget.AdapterView;

/** 打开拨打过电话的帖子 */
final class CallItemClickListener implements AdapterView.OnItemClickListener {
    private final HistoryActivity.CallHistoryFragment fragment;

    CallItemClickListener(HistoryActivity.CallHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A missing list or a position past the records opens nothing.
        if (fragment.callRecords != null && position < fragment.callRecords.size()) {
            fragment.currentItem = fragment.callRecords.get(position).post;
            HistoryActivity.openPost(fragment.activity, fragment.currentItem);
        }
    }
}
