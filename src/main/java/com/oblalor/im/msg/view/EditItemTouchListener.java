/*
 * On a touch-down while the input item's error view is visible, shows the error popup anchored to
 * the touched view.
 */
package com.oblalor.im.msg.view;

import android.view.MotionEvent;
import android.view.View;

final class EditItemTouchListener implements View.OnTouchListener {
    final InputEditItem owner;

    EditItemTouchListener(InputEditItem editItem) {
        owner = editItem;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && owner.errorView != null && owner.errorView.getVisibility() == View.VISIBLE) {
            // get popupWindow
            owner.showErrorPopup(v);
        }

        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
