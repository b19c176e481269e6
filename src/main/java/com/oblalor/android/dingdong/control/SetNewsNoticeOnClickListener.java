/*
 * Sets pickingEndTime to 1 and then opens the activity's time picker, so the flag is already set
 * when the picker is shown.
 */
package com.oblalor.android.dingdong.control;

import android.view.View;

final class SetNewsNoticeOnClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        activity.pickingEndTime = 1;
        SetNewsNoticeActivity.showTimePicker(activity);
    }

    SetNewsNoticeOnClickListener(SetNewsNoticeActivity act) {
        activity = act;
    }

    final SetNewsNoticeActivity activity;
}
