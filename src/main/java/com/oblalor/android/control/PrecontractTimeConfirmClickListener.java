/*
 * Takes the picked time into one of the activity's slot lists, depending on mode and position. It
 * then refreshes the generated list's adapter and the views, and closes the time dialog.
 */
package com.oblalor.android.control;

import android.view.View;

import com.oblalor.android.ui.TimeSlotAdapter;

/**
 * Takes the picked time: mode 1 changes a scheduled time, mode 2 a generated one, else the start time
 * of the generated times, which are then made again. A scheduled time that is already there is not
 * taken twice.
 */
final class PrecontractTimeConfirmClickListener implements View.OnClickListener {

    final PrecontractRefreshActivity activity;
    final int mode;
    final int position;

    PrecontractTimeConfirmClickListener(PrecontractRefreshActivity activity, int mode, int position) {
        this.activity = activity;
        this.mode = mode;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // The hour comes from yearWheel's current item and the minute from monthWheel's, in
        // TimeSlot's (hour, minute) order.
        TimeSlotAdapter.TimeSlot picked = new TimeSlotAdapter.TimeSlot(activity.yearWheel.getCurrentItem(),
                activity.monthWheel.getCurrentItem());
        if (mode == 1) {
            // A duplicate shows a toast and leaves the list unchanged, but the dialog still closes
            // and the views refresh below.
            if (activity.containsSlot(activity.noRefreshSlots, picked)) {
                activity.showToast("该时间已预约");
            } else {
                activity.noRefreshSlots.set(position, picked);
            }
        } else if (mode == 2) {
            // Generated times get no duplicate check.
            activity.generateSlots.set(position, picked);
        } else {
            // The start time is stored before buildGenerateSlots runs.
            activity.startHour = picked.hour;
            activity.startMinute = picked.minute;
            activity.buildGenerateSlots();
        }
        // Notified in every mode, including mode 1, where generateSlots is unchanged.
        activity.generateAdapter.notifyDataSetChanged();
        activity.refreshViews();
        activity.timeDialog.dismiss();
    }
}
