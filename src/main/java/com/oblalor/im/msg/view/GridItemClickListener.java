/*
 * Handles taps on a category grid cell. If the tapped item has subcategories, it first collapses
 * one sibling grid that holds a different selection. It then records where the cell sits and
 * toggles the item open. An item with no subcategories goes to collapse instead.
 */
package com.oblalor.im.msg.view;

import android.view.View;
import android.widget.AdapterView;

import com.oblalor.model.CategoryItem;

/**
 * grid点击事件
 */
final class GridItemClickListener implements AdapterView.OnItemClickListener {
    final FulltimeCustomGridView gridView;

    GridItemClickListener(FulltimeCustomGridView fulltimeCustomGridView) {
        this.gridView = fulltimeCustomGridView;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the cell view's tag, not from the adapter position, so every cell
        // view must carry its CategoryItem as its tag.
        CategoryItem item = (CategoryItem) view.getTag();
        if (item.subClasses != null && item.subClasses.size() > 0) {
            if (this.gridView.siblingGrids != null && this.gridView.siblingGrids.size() > 0) {
                for (int i = 0; i < this.gridView.siblingGrids.size(); i++) {
                    FulltimeCustomGridView grid = this.gridView.siblingGrids.get(i);
                    // Only the first sibling with a different selected item is toggled, because
                    // the loop stops there.
                    if (grid.selectedItem != null && item != grid.selectedItem) {
                        grid.toggleItem(grid.selectedItem, true);
                        break;
                    }
                }
            }
            // With a divisor of 3, position 7 gives pageIndex 3 and targetOffset 7 % 3 - 1 = 0.
            // Position 3 gives pageIndex 2 and targetOffset -1.
            this.gridView.pageIndex = (position / 3) + 1;
            this.gridView.targetOffset = position % 3;
            this.gridView.targetOffset--;
            this.gridView.toggleItem(item, false);
        } else {
            this.gridView.collapse(item);
        }
    }
}
