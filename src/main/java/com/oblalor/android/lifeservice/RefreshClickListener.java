package com.oblalor.android.lifeservice;

import android.view.View;

/** 点无数据的提示：重新读取服务 */
final class RefreshClickListener implements View.OnClickListener {
    private final NearbyFragment fragment;

    RefreshClickListener(NearbyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // loadServices hides the hint itself and asks again with the same city and xiaoqu.
        fragment.loadServices();
    }
}
