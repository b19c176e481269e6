/*
 * On touch-down (action 0) wherever it is attached, deselects and unfocuses the group search
 * field. It returns false so the touched view still gets the event.
 */
package com.oblalor.im.activity;

import android.view.MotionEvent;
import android.view.View;

final class PGroupTouchListener implements View.OnTouchListener {
    final PGroupListActivity activity;

    PGroupTouchListener(PGroupListActivity pGroupListActivity) {
        this.activity = pGroupListActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == 0) {
            this.activity.searchInput.setSelected(false);
            this.activity.searchInput.clearFocus();
        }
        return false;
    }
}
