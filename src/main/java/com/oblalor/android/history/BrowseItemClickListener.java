package com.oblalor.android.history;

import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.data.post.PostInfo;

/** 打开浏览过的帖子 */
final class BrowseItemClickListener implements AdapterView.OnItemClickListener {
    private final HistoryActivity.BrowseHistoryFragment fragment;

    BrowseItemClickListener(HistoryActivity.BrowseHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An empty row gives null and opens nothing.
        PostInfo post = (PostInfo) parent.getItemAtPosition(position);
        if (post != null) {
            HistoryActivity.openPost(fragment.activity, post);
        }
    }
}
