package com.oblalor.android.control;

import android.view.View;

/**
 * Goes back from the generate view to the schedule.
 */
final class PrecontractBackClickListener implements View.OnClickListener {

    final PrecontractRefreshActivity activity;

    PrecontractBackClickListener(PrecontractRefreshActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Stays on this page; only the view is reset and the activity is not finished.
        activity.resetToMainView();
    }
}
