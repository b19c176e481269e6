/*
 * Handles the cancel button of the photo source choice. Closing the MultipleSelectDialog is all it
 * does; the grid's photos stay untouched.
 */
package com.oblalor.im.msg.view;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final PhotoGridView photoGrid;
    final MultipleSelectDialog dialog;

    CancelClickListener(PhotoGridView photoGridView, MultipleSelectDialog multipleSelectDialog) {
        this.photoGrid = photoGridView;
        this.dialog = multipleSelectDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
