/*
 * Makes the group search field focusable, including in touch mode, then requests focus. The order
 * matters because requestFocus fails on a view that is not focusable.
 */
package com.oblalor.im.activity;

import android.view.View;

final class PGroupFocusClickListener implements View.OnClickListener {
    final PGroupListActivity activity;

    PGroupFocusClickListener(PGroupListActivity pGroupListActivity) {
        this.activity = pGroupListActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.searchInput.setFocusable(true);
        this.activity.searchInput.setFocusableInTouchMode(true);
        this.activity.searchInput.requestFocus();
    }
}
