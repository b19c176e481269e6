/*
 * Handles a tap on a part-time minor category. It logs two analytics events with the category
 * name, puts the category in the result intent under "partime_second_category", and finishes the
 * hosting activity so the caller receives it.
 */
package com.oblalor.android.jobs.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.ClientApplication;
import com.oblalor.android.jobs.data.JobMinorCategory;
import com.oblalor.android.lib.util.AppUtils;

import java.util.HashMap;
import java.util.Vector;

final class ClassifyItemClickListener implements AdapterView.OnItemClickListener {
    final PartimeCustomGridView gridView;
    final Vector items;

    ClassifyItemClickListener(final PartimeCustomGridView gridView, final Vector items) {
        this.gridView = gridView;
        this.items = items;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, final View view,
            final int position, final long id) {
        // The item is read by position from the vector passed in, so that vector must be in the
        // same order as the grid's adapter.
        final JobMinorCategory category = (JobMinorCategory) items.get(position);

        HashMap<String, String> pairs = new HashMap<String, String>();
        pairs.put("小类名称", category.name);
        AppUtils.onEventWithMap(gridView.activity, "Job_parttime_job", pairs);

        ClientApplication.getInstance().recordEvent(3134, category.name);

        Intent intent = new Intent();
        intent.putExtra("partime_second_category", category);
        // The result is set before finish() so that it is delivered to the calling activity.
        gridView.activity.setResult(Activity.RESULT_OK, intent);
        gridView.activity.finish();
    }
}
