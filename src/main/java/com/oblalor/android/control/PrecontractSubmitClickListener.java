package com.oblalor.android.control;

import android.view.View;

import com.oblalor.android.request.RequestHelper;
import com.oblalor.android.ui.TimeSlotAdapter;

/**
 * Saves the scheduled times (HH:mm) and whether they repeat every day.
 */
final class PrecontractSubmitClickListener implements View.OnClickListener {

    final PrecontractRefreshActivity activity;

    PrecontractSubmitClickListener(PrecontractRefreshActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The list is rebuilt from the schedule on every submit, so times deleted since the last
        // submit are not sent.
        activity.selectedTimes.clear();
        for (TimeSlotAdapter.TimeSlot slot : activity.noRefreshSlots) {
            activity.selectedTimes.add(slot.toString());
        }
        activity.showCancelableProgress("提交中...");
        // The reply goes to actionCallback. The progress shown above can be cancelled by the user.
        RequestHelper.getInstance().savePrecontractRefresh(activity.actionCallback, activity.subcategoryId,
                activity.postId, activity.selectedTimes, activity.repeatFlag);
    }
}
