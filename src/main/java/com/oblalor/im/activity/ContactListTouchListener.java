/*
 * On each touch-down on the attached view, removes selection and focus from the activity's search
 * box; returning false leaves the touch unconsumed, so the view still handles it normally.
 */
package com.oblalor.im.activity;

import android.view.MotionEvent;
import android.view.View;

final class ContactListTouchListener implements View.OnTouchListener {

    final ContactListActivity activity;

    ContactListTouchListener(ContactListActivity activity) {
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
