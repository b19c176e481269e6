/*
 * Forwards the switch's new checked state to the activity's setTopNotify, passing true as the
 * second argument on every change.
 */
package com.oblalor.android.dingdong.control;

import android.widget.CompoundButton;

final class NotificationSetThirdCheckListener implements CompoundButton.OnCheckedChangeListener {

    NotificationSetThirdCheckListener(NotificationSetActivity act) {
        activity = act;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.setTopNotify(checked, true);
    }

    final NotificationSetActivity activity;
}
