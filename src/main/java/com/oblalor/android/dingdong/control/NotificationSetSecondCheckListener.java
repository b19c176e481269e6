/*
 * Forwards the switch's new checked state to the activity's setRefreshNotify, passing true as the
 * second argument on every change.
 */
package com.oblalor.android.dingdong.control;

import android.widget.CompoundButton;

final class NotificationSetSecondCheckListener implements CompoundButton.OnCheckedChangeListener {

    NotificationSetSecondCheckListener(NotificationSetActivity act) {
        activity = act;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.setRefreshNotify(checked, true);
    }

    final NotificationSetActivity activity;
}
