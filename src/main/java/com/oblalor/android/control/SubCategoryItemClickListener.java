/*
 * Handles list item clicks in SubCategoryListActivity by passing the clicked FilterCategory,
 * together with the activity's selectedCategory, to startPublish, but only when fromPublish is
 * set.
 */
package com.oblalor.android.control;

import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.data.catalog.FilterCategory;

final class SubCategoryItemClickListener implements AdapterView.OnItemClickListener {
    final SubCategoryListActivity activity;

    SubCategoryItemClickListener(SubCategoryListActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FilterCategory category = (FilterCategory) parent.getItemAtPosition(position);
        // When fromPublish is false, or when the item at that position is null, the click does
        // nothing.
        if (category != null && this.activity.fromPublish) {
            this.activity.startPublish(this.activity.selectedCategory, category);
        }
    }
}
