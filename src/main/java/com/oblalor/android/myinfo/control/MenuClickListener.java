package com.oblalor.android.myinfo.control;

import android.view.View;

/**
 * Shows or hides the post's action buttons.
 */
final class MenuClickListener implements View.OnClickListener {

    final MemberCenterPostContentActivity activity;

    MenuClickListener(MemberCenterPostContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Toggles: VISIBLE becomes GONE, and anything else (GONE or INVISIBLE) becomes VISIBLE.
        activity.listExpandLayout.setVisibility(
                activity.listExpandLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
