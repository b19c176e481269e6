package com.oblalor.android.history;

import android.view.View;

import com.oblalor.android.data.post.PostInfo;

/** 拨打记录行上的“再拨”按钮：按钮的 tag 是那条帖子 */
final class CallButtonClickListener implements View.OnClickListener {
    private final HistoryActivity.CallHistoryFragment fragment;

    CallButtonClickListener(HistoryActivity.CallHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The post is kept on the fragment before dialing, so it stays known after the call
        // starts. A button without a tag does nothing.
        fragment.currentItem = (PostInfo) v.getTag();
        if (fragment.currentItem != null) {
            ((HistoryActivity) fragment.activity).callPhone(fragment.currentItem);
        }
    }
}
