package com.oblalor.android.control;

import android.view.View;
import android.widget.AdapterView;

/**
 * The number of times to generate: entry n is "n次".
 */
final class PrecontractCountSelectedListener implements AdapterView.OnItemSelectedListener {

    final PrecontractRefreshActivity activity;

    PrecontractCountSelectedListener(PrecontractRefreshActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position is used as the count, since entry n reads "n次". The generated list is
        // rebuilt and redrawn at once.
        activity.slotCount = position;
        activity.buildGenerateSlots();
        activity.generateAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
