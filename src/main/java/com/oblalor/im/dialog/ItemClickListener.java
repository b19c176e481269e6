/*
 * Reports a row click to the dialog's ItemSelectListener with the row's position, text and view,
 * then dismisses the dialog.
 */
package com.oblalor.im.dialog;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final ListDialog dialog;
    final String[] items;

    ItemClickListener(ListDialog dialog, String[] items) {
        this.dialog = dialog;
        this.items = items;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is the row position, which indexes items directly.
        dialog.listener.onItemSelected(position, items[position], view);
        // Dismissal follows the callback, so the listener runs while the dialog is still showing.
        dialog.dismiss();
    }


}
