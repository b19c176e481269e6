/*
 * Turns a tap on the category grid into the host activity's result. The SubCategory at that
 * position is returned under "fulltime_three_category" with RESULT_OK, and the activity finishes.
 */
package com.oblalor.im.msg.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.oblalor.model.SubCategory;

import java.util.Vector;

final class FulltimeGridClickListener implements AdapterView.OnItemClickListener {
    final FulltimeCustomGridView gridView;
    final Vector items;

    FulltimeGridClickListener(FulltimeCustomGridView gridView, Vector items) {
        this.gridView = gridView;
        this.items = items;
    }

    @Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The position indexes items directly, so items must be in the same order as the grid's
        // cells.
        SubCategory category = (SubCategory) items.get(position);
        intent.putExtra("fulltime_three_category", category);
        this.gridView.activity.setResult(Activity.RESULT_OK, intent);
        this.gridView.activity.finish();
    }
}
