/*
 * Handles the action list for one photo tile. Choice 0 passes the photo's label to the grid's
 * retry listener. Choice 1 removes the photo at the stored position and hands the list back
 * through setItems. Other choices are ignored.
 */
package com.oblalor.im.msg.view;

import android.view.View;

import com.oblalor.im.dialog.ListDialog;

final class PhotoActionListener implements ListDialog.ItemSelectListener {
    final int position;
    final PhotoGridView photoGrid;

    PhotoActionListener(PhotoGridView photoGridView, int position) {
        this.photoGrid = photoGridView;
        this.position = position;
    }

    @Override
    public final void onItemSelected(int which, String string, View view) {
        switch (which) {
            case 0:
                this.photoGrid.listener.retry(this.photoGrid.items.get(this.position).label);
                return;
            case 1:
                this.photoGrid.items.remove(this.position);
                this.photoGrid.setItems(this.photoGrid.items);
                return;
            default:
        }
    }
    
}
