/*
 * On touch-down on the attached view, unselects and unfocuses the activity's search box; returning
 * false leaves the touch unconsumed, so the view still processes it normally.
 */
package com.oblalor.im.activity;

import android.view.MotionEvent;
import android.view.View;

final class SelectContactsTouchListener implements View.OnTouchListener {

    final SelectContactsActivity activity;

    SelectContactsTouchListener(SelectContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            activity.searchEdit.setSelected(false);
            activity.searchEdit.clearFocus();
        }
        return false;
    }
}
