/*
 * Passes a click on a view inside a row on to the list's own item click listener, using the
 * position stored as a tag under the view's id.
 */
package com.oblalor.im.activity;

import android.view.View;

final class PGroupItemClickListener implements View.OnClickListener {
    final PGroupListActivity activity;

    PGroupItemClickListener(PGroupListActivity pGroupListActivity) {
        this.activity = pGroupListActivity;
    }

    @Override
    public final void onClick(View view) {
        // The tag must be an Integer. The same position is also passed as the row id.
        int intValue = ((Integer) view.getTag(view.getId())).intValue();
        this.activity.listView.getOnItemClickListener().onItemClick(this.activity.listView, view, intValue, Long.valueOf((long) intValue));
    }
}
