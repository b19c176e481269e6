/*
 * Turns a tap on a category cell into grid state changes, using the CategoryItem stored as the
 * cell's tag. A cell whose item has subclasses first clears one other sibling grid's selection,
 * then moves the grid's pageIndex and targetOffset from the tapped position and toggles the item.
 * A cell without subclasses is passed to the grid's collapse. All state lives on the
 * FulltimeCustomGridView, which the listener only reads and writes.
 */
package com.oblalor.im.msg.view;

import android.view.View;
import android.widget.AdapterView;

import com.oblalor.model.CategoryItem;

/**
 * Handles taps on a category grid. Items with subclasses expand in place; items without them go to
 * onLeafItemClick as a final choice.
 */
final class BottomGridItemClickListener implements AdapterView.OnItemClickListener{

    final FulltimeCustomGridView gridView;

    BottomGridItemClickListener(FulltimeCustomGridView gridView){

        this.gridView = gridView;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each cell view must carry its CategoryItem as its tag; a missing tag fails at the next
        // line.
        CategoryItem clickedItem = (CategoryItem) view.getTag();
        if (clickedItem.subClasses != null && clickedItem.subClasses.size() > 0) {
            if(gridView.siblingGrids != null && gridView.siblingGrids.size() > 0){
                for(int j=0; j< gridView.siblingGrids.size(); ++j){
                    FulltimeCustomGridView g =  gridView.siblingGrids.get(j);
                    // Only the first sibling grid holding a different selection has its highlight
                    // reset, and the loop stops there.
                    if(g.selectedItem != null && clickedItem != g.selectedItem ){
                        g.toggleItem(g.selectedItem, true);
                        break;
                    }
                }
            }
            // Rows hold three items. Position 4 moves pageIndex on by 2 and sets targetOffset to
            // 0, so targetOffset always falls between -1 and 1.
            gridView.pageIndex = gridView.pageIndex + (position/3 + 1);
            gridView.targetOffset = (position%3) - 1;
            gridView.toggleItem(clickedItem, false);
        } else {
            gridView.collapse(clickedItem);
        }
    }
}
