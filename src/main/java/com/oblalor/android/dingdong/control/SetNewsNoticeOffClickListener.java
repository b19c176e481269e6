/*
 * Sets pickingEndTime to 0 and then opens the activity's time picker, so the flag is already set
 * when the picker is shown.
 */
package com.oblalor.android.dingdong.control;

import android.view.View;

final class SetNewsNoticeOffClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v)
    {
        activity.pickingEndTime = 0;
        SetNewsNoticeActivity.showTimePicker(activity);
    }


    SetNewsNoticeOffClickListener(SetNewsNoticeActivity act) {
        activity = act;
    }

    final SetNewsNoticeActivity activity;
}
