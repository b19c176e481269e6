package com.oblalor.android.control;

import android.view.View;

/**
 * Removes the checked times from the schedule.
 */
final class PrecontractDeleteClickListener implements View.OnClickListener {

    final PrecontractRefreshActivity activity;

    PrecontractDeleteClickListener(PrecontractRefreshActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Walks backwards so that a removal does not shift the indices still to visit. Going
        // forwards, two checked neighbours would skip one.
        for (int i = activity.noRefreshSlots.size() - 1; i >= 0; i--) {
            if (activity.noRefreshSlots.get(i).checked) {
                activity.noRefreshSlots.remove(i);
            }
        }
        activity.refreshViews();
    }
}
