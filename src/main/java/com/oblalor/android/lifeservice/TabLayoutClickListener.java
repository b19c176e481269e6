package com.oblalor.android.lifeservice;

import android.view.View;

/** 标签栏本身接住点击，不让它落到下面的列表上 */
final class TabLayoutClickListener implements View.OnClickListener {
    private final LifeFragment fragment;

    TabLayoutClickListener(LifeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Taking the click stops it from reaching the list underneath, and the bar stays shown.
        fragment.tabLayout.setVisibility(View.VISIBLE);
    }
}
