/*
 * Handles a tap on a major category in the part-time grid. If the category has subcategories, it
 * first collapses the open subgrid of another sibling grid. It then adds to this grid's page
 * counter, sets its column offset from the tapped position, and opens the category's subgrid. A
 * category without subcategories is selected directly.
 */
package com.oblalor.android.jobs.ui;

import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.jobs.data.JobMajorCategory;

final class AddPositionClickListener implements AdapterView.OnItemClickListener {

    final PartimeCustomGridView gridView;

    AddPositionClickListener(final PartimeCustomGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view,
            final int position, final long id) {
        // The item view's tag must hold a JobMajorCategory. A view tagged with any other type
        // throws ClassCastException here.
        final JobMajorCategory category = (JobMajorCategory) view.getTag();

        // 当前有子category的时候，隐藏兄弟结点的子页，显示当前结点子页
        if (category.subCategories != null && category.subCategories.size() > 0) {
            // 隐藏兄弟节点子页
            if (gridView.siblingGrids != null && gridView.siblingGrids.size() > 0) {
                for (int i = 0; i < gridView.siblingGrids.size(); i++) {
                    PartimeCustomGridView sibling = gridView.siblingGrids.get(i);

                    // Siblings are compared by reference. Only the first sibling holding a
                    // different selection is collapsed, because the loop breaks after it.
                    if (sibling.selected != null && category != sibling.selected) {
                        sibling.showSubGrid(sibling.selected, true);
                        break;
                    }
                }
            }

            // The page counter grows by the tapped row plus one, assuming three columns. For
            // example, position 4 adds 2 to page and gives columnOffset 0.
            gridView.page += position / 3 + 1;
            gridView.columnOffset = position % 3 - 1;
            gridView.showSubGrid(category, false);
        } else {
            // 没有子类，直接选中
            gridView.selectCategory(category);
        }
    }
}
