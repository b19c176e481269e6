package com.oblalor.android.control;

import android.content.Intent;
import android.view.View;

/** 标题栏的搜索框：在本类目中搜索 */
final class SearchClickListener implements View.OnClickListener {
    private final HomePageActivity activity;

    SearchClickListener(HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("extra_from", activity.fromSource);
        intent.putExtra("extra_category_id", activity.categoryId);
        intent.putExtra("extra_subcategory_name", activity.getIntent().getStringExtra("extra_category_name"));
        activity.startActivity(intent);
    }
}
