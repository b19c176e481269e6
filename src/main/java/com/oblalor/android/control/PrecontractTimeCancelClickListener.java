package com.oblalor.android.control;

import android.view.View;

/**
 * Closes the time picker without a change.
 */
final class PrecontractTimeCancelClickListener implements View.OnClickListener {

    final PrecontractRefreshActivity activity;

    PrecontractTimeCancelClickListener(PrecontractRefreshActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Nothing is written back. Only the dialog closes, and both lists keep their times.
        activity.timeDialog.dismiss();
    }
}
