package com.oblalor.android.control;

import android.view.View;

import com.oblalor.android.ui.TimeSlotAdapter;

/**
 * Adds the generated times that are not scheduled yet to the schedule and goes back to it.
 */
final class PrecontractOkGenerateClickListener implements View.OnClickListener {

    final PrecontractRefreshActivity activity;

    PrecontractOkGenerateClickListener(PrecontractRefreshActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A generated time that is already scheduled is skipped, so this path adds no duplicates.
        for (TimeSlotAdapter.TimeSlot slot : activity.generateSlots) {
            if (!activity.containsSlot(activity.noRefreshSlots, slot)) {
                // The slot is copied, so later edits to generateSlots leave the schedule
                // unchanged.
                activity.noRefreshSlots.add(new TimeSlotAdapter.TimeSlot(slot.hour, slot.minute));
            }
        }
        activity.resetToMainView();
        activity.refreshViews();
    }
}
