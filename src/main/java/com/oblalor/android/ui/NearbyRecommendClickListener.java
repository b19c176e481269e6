package com.oblalor.android.ui;

import android.view.View;

import com.oblalor.android.data.detail.PostItem;

/** "周边推荐": opens the page of the post's xiaoqu, where its neighbourhood is listed. */
final class NearbyRecommendClickListener implements View.OnClickListener {
    final PostContentScrollView view;
    final PostItem item;

    NearbyRecommendClickListener(PostContentScrollView view, PostItem item) {
        this.view = view;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        String domain = view.postInfo.getValue("domain");
        // An empty domain falls back to the post's city. The xiaoqu page is found by that value
        // and the pinyin.
        new XiaoquClickListener(view, domain.length() == 0 ? view.postInfo.getValue("city") : domain,
                view.postInfo.getValue("pinyin")).onClick(v);
    }
}
