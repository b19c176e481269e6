/*
 * Handles a tap in the car type list: the tapped entry's id and display name go into the DataCore
 * cache, and the activity closes with RESULT_OK.
 */
package com.oblalor.android.publish.control;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.DataCore;
import com.oblalor.android.publish.catalog.PinnedItem;

final class CarTypeItemClickListener implements AdapterView.OnItemClickListener {
    final OptionActivitySecondhandCarTypeList activity;

    CarTypeItemClickListener(OptionActivitySecondhandCarTypeList activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // Position i indexes selection.items directly, so the list rows must line up one to one
        // with that vector.
        PinnedItem item = this.activity.selection.items.elementAt(i);
        if (item != null) {
            DataCore.putToCache("car_type_id", Integer.valueOf(item.id));
            DataCore.putToCache("car_type_name", item.displayName);
        }
        // A null entry still returns RESULT_OK and leaves the cache as it was.
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }
}
