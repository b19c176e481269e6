package com.oblalor.android.ui;

import android.view.View;

/** "车况评估" on a car post: opens the post's evaluation page (car_evaluate_url). */
final class CarEvaluateClickListener implements View.OnClickListener {
    final PostContentScrollView view;

    CarEvaluateClickListener(PostContentScrollView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Uses FreeEvaluateClickListener's page opening, with the URL read under
        // "car_evaluate_url".
        FreeEvaluateClickListener.openPage(view, "car_evaluate_url");
    }
}
