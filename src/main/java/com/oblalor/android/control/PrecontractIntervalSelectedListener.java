package com.oblalor.android.control;

import android.view.View;
import android.widget.AdapterView;

/**
 * The interval between generated times, in minutes, read from the chosen entry ("20分钟" is 20).
 */
final class PrecontractIntervalSelectedListener implements AdapterView.OnItemSelectedListener {

    final PrecontractRefreshActivity activity;
    final String[] intervals;

    PrecontractIntervalSelectedListener(PrecontractRefreshActivity activity, String[] intervals) {
        this.activity = activity;
        this.intervals = intervals;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each entry must be a plain number followed by 分钟, or parseInt throws. For example,
        // "20分钟" gives 20 and "1小时" fails.
        activity.intervalMinutes = Integer.parseInt(intervals[position].replace("分钟", ""));
        // The generated times are rebuilt from the new interval at once.
        activity.buildGenerateSlots();
        activity.generateAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
