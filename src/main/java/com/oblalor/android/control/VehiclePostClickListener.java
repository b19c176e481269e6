package com.oblalor.android.control;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;

/** 精品车源中的一条车帖：打开帖子详情 */
final class VehiclePostClickListener implements View.OnClickListener {
    private final HomePageActivity activity;
    private final HashMap<String, String> post;

    VehiclePostClickListener(HomePageActivity activity, HashMap<String, String> post) {
        this.activity = activity;
        this.post = post;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, PostDetailActivity.class);
        intent.putExtra("extra_from", activity.fromSource);
        // puid is read at click time; a post map without it passes null.
        intent.putExtra("puid", post.get("puid"));
        // Category 6 is fixed, matching the list that the vehicle section's "more" opens.
        intent.putExtra("extra_category_id", 6);
        activity.startActivity(intent);
    }
}
