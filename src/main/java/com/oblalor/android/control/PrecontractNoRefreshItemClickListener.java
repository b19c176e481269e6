package com.oblalor.android.control;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped time opens the time picker on it (mode 1).
 */
final class PrecontractNoRefreshItemClickListener implements AdapterView.OnItemClickListener {

    final PrecontractRefreshActivity activity;

    PrecontractNoRefreshItemClickListener(PrecontractRefreshActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Mode 1 makes the confirm replace the scheduled time at this position, and it refuses a
        // time already scheduled.
        activity.showTimeDialog(1, position);
    }
}
