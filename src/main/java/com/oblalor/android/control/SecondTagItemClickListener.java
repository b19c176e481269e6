package com.oblalor.android.control;

import android.view.View;
import android.widget.AdapterView;

/** 类目首页区块格子的点击：格子的 tag 是它的 SectionItem */
final class SecondTagItemClickListener implements AdapterView.OnItemClickListener {
    private final HomePageActivity activity;

    SecondTagItemClickListener(HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the clicked view is passed on; position and id play no part, as in
        // ThreePartItemClickListener.
        HomePageActivity.onSectionItemClick(activity, view);
    }
}
