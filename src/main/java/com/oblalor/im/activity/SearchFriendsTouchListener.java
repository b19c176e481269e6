/*
 * Deselects and unfocuses the friend search field on every touch event. It returns false so the
 * touched view keeps processing the event.
 */
package com.oblalor.im.activity;

import android.view.MotionEvent;
import android.view.View;

final class SearchFriendsTouchListener implements View.OnTouchListener {
    final SearchFriendsActivity activity;

    SearchFriendsTouchListener(SearchFriendsActivity searchFriendsActivity) {
        this.activity = searchFriendsActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.activity.searchEdit.setSelected(false);
        this.activity.searchEdit.clearFocus();
        return false;
    }
}
