package com.oblalor.android.ui;

import android.view.View;

import com.oblalor.android.data.detail.PostItem;

/** "本小区房源 n套": opens the xiaoqu's page with its houses. */
final class NearbyXiaoquClickListener implements View.OnClickListener {
    final XiaoquClickListener xiaoqu;

    NearbyXiaoquClickListener(PostContentScrollView view, int majorCategory, PostItem item, String domain, String pinyin) {
        // The tap is handed to a XiaoquClickListener built from domain and pinyin.
        xiaoqu = new XiaoquClickListener(view, domain, pinyin);
    }

    @Override
    public void onClick(View v) {
        xiaoqu.onClick(v);
    }
}
