/*
 * Forwards the switch's new checked state to the activity's setToolNotify, passing true as the
 * second argument on every change.
 */
package com.oblalor.android.dingdong.control;

import android.widget.CompoundButton;

final class NotificationSetFirstCheckListener implements CompoundButton.OnCheckedChangeListener {

    NotificationSetFirstCheckListener(NotificationSetActivity act) {
        activity = act;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.setToolNotify(checked, true);
    }

    final NotificationSetActivity activity;
}
