package com.oblalor.android.control;

import android.widget.CompoundButton;

/**
 * A checked box repeats the schedule every day (1), else it runs once (0).
 */
final class PrecontractRepeatCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final PrecontractRefreshActivity activity;

    PrecontractRepeatCheckedListener(PrecontractRefreshActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The flag is only stored here. The server gets it with the times on submit.
        activity.repeatFlag = isChecked ? 1 : 0;
    }
}
