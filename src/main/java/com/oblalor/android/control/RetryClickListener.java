package com.oblalor.android.control;

import android.view.View;

/** The shop could not be loaded: a tap on the failure view loads it again. */
final class RetryClickListener implements View.OnClickListener {
    final BaseShopActivity activity;

    RetryClickListener(BaseShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Starts the shop's load again; the failure view's state is left to that load.
        activity.loadData();
    }
}
