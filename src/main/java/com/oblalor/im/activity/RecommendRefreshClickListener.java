/*
 * Click listener that reloads the recommended-group list by calling loadRecommendGroups on
 * GroupRecommendActivity.
 */
package com.oblalor.im.activity;

import android.view.View;

final class RecommendRefreshClickListener implements View.OnClickListener {

    final GroupRecommendActivity activity;

    RecommendRefreshClickListener(GroupRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadRecommendGroups();
    }

}
