package com.oblalor.android.control;

import android.content.Intent;
import android.view.View;

/** 标题栏的搜索框：打开搜索页（搜索模式 2），按关键字在所有类目中搜索 */
final class SearchClickListener implements View.OnClickListener {
    private final HomePageActivity activity;

    SearchClickListener(HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, SearchActivity.class);
        // Mode 2 is passed with the home page's category id, which is read at click time rather
        // than when the listener is built.
        intent.putExtra("extra_from", 2);
        intent.putExtra("extra_category_id", activity.categoryId);
        activity.startActivity(intent);
    }
}
