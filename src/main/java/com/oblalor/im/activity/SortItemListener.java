/*
 * Applies the sort-dialog choice to GroupMemberListActivity. Position 0 selects mode 0 and any
 * other position selects mode 1; startQuery then reloads the list in that mode.
 */
package com.oblalor.im.activity;

import android.view.View;

import com.oblalor.im.dialog.ListDialog;

final class SortItemListener implements ListDialog.ItemSelectListener {

    final SortClickListener listener;

    SortItemListener(SortClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemSelected(int position, String item, View view) {
        if (position == 0) {
            listener.activity.sortMode = 0;
        }
        else {
            listener.activity.sortMode = 1;
        }
        // The query is rerun even when the chosen mode is the same as the current one.
        listener.activity.startQuery(listener.activity.sortMode);
    }

}
