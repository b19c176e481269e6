package com.oblalor.android.control;

import android.view.View;

/**
 * Picks the start time of the times to generate.
 */
final class PrecontractTimeClickListener implements View.OnClickListener {

    final PrecontractRefreshActivity activity;

    PrecontractTimeClickListener(PrecontractRefreshActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Mode 0 sets the start time. The position is not read in this mode.
        activity.showTimeDialog(0, 0);
    }
}
