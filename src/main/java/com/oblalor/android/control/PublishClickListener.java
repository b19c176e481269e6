package com.oblalor.android.control;

import android.view.View;

import com.oblalor.android.publish.control.PublishNavigator;

/** 标题栏的“发布”：在本类目发布，发布结果回到首页的 onActivityResult */
final class PublishClickListener implements View.OnClickListener {
    private final HomePageActivity activity;

    PublishClickListener(HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The navigator is kept on the activity, not in a local, because the publish result comes
        // back later through its onActivityResult.
        activity.publishControl = new PublishNavigator(activity, activity.categoryId, -1, 2);
        activity.publishControl.startPublish();
    }
}
