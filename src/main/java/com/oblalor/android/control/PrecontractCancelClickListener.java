package com.oblalor.android.control;

import android.view.View;

/**
 * Leaves the page without saving the schedule.
 */
final class PrecontractCancelClickListener implements View.OnClickListener {

    final PrecontractRefreshActivity activity;

    PrecontractCancelClickListener(PrecontractRefreshActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // No setResult here, unlike the save reply, which closes with RESULT_OK.
        activity.finish();
    }
}
