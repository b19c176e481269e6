/*
 * Returns the tapped third-level category to the activity that started this screen, then closes
 * that activity. The position indexes the page's own copied slice, so it must be the same vector
 * the page's adapter shows.
 */
package com.oblalor.android.jobs.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.jobs.data.JobCategoryItem;

import java.util.Vector;

final class FulltimeSubItemClickListener implements AdapterView.OnItemClickListener {

    final Vector items;
    final FulltimeCustomGridView owner;

    FulltimeSubItemClickListener(FulltimeCustomGridView gridView, Vector subItems) {
        owner = gridView;
        items = subItems;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
                                  long id) {
        JobCategoryItem cate = (JobCategoryItem) items.get(position);
        Intent data = new Intent();
        data.putExtra("fulltime_three_category", cate);
        owner.activity.setResult(Activity.RESULT_OK, data);
        owner.activity.finish();
    }
}
