package com.oblalor.android.control;

import android.view.View;

/**
 * Shows the generate view: times from a start time at an interval, a number of times.
 */
final class PrecontractGenerateClickListener implements View.OnClickListener {

    final PrecontractRefreshActivity activity;

    PrecontractGenerateClickListener(PrecontractRefreshActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // While generating, the title bar shows only the back image, and the schedule and repeat
        // views are hidden.
        activity.centerText.setText("生成预约");
        activity.leftImageButton.setVisibility(View.VISIBLE);
        activity.leftTextButton.setVisibility(View.GONE);
        activity.rightTextButton.setVisibility(View.GONE);
        activity.precontractRefreshLayout.setVisibility(View.GONE);
        activity.repeatLayout.setVisibility(View.GONE);
        activity.generatePrecontractLayout.setVisibility(View.VISIBLE);
        // Each time the view opens, the slots are rebuilt from the current start time, interval
        // and count.
        activity.buildGenerateSlots();
        activity.generateAdapter.notifyDataSetChanged();
    }
}
