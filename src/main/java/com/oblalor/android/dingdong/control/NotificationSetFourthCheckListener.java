/*
 * Forwards the switch's new checked state to the activity's setClockInNotify, passing true as the
 * second argument on every change.
 */
package com.oblalor.android.dingdong.control;

import android.widget.CompoundButton;

final class NotificationSetFourthCheckListener implements CompoundButton.OnCheckedChangeListener {

    NotificationSetFourthCheckListener(NotificationSetActivity act) {
        activity = act;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.setClockInNotify(checked, true);
    }

    final NotificationSetActivity activity;
}
