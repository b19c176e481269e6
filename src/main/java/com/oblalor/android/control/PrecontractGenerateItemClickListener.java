package com.oblalor.android.control;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped time opens the time picker on it (mode 2).
 */
final class PrecontractGenerateItemClickListener implements AdapterView.OnItemClickListener {

    final PrecontractRefreshActivity activity;

    PrecontractGenerateItemClickListener(PrecontractRefreshActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Mode 2 makes the confirm replace the generated time at this position, with no duplicate
        // check.
        activity.showTimeDialog(2, position);
    }
}
