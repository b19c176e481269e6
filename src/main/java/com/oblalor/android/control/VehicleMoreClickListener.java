package com.oblalor.android.control;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.data.model.VehicleData;

/** 精品车源的“更多”：二手车（类目 6）帖子列表 */
final class VehicleMoreClickListener implements View.OnClickListener {
    private final HomePageActivity activity;
    private final VehicleData data;

    VehicleMoreClickListener(HomePageActivity activity, VehicleData data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void onClick(View view) {
        JobSearchIntents.SearchParams params = new JobSearchIntents.SearchParams();
        params.activity = activity;
        params.from = activity.fromSource;
        // The list always opens category 6, whatever the home page's own category is.
        params.categoryId = 6;
        Intent intent = JobSearchIntents.createIntent(params);
        // When the reply has no title, the list is headed 精品车源.
        intent.putExtra("extra_subcategory_name", data.title == null ? "精品车源" : data.title);
        activity.startActivity(intent);
    }
}
