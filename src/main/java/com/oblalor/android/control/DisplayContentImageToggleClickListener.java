/*
 * Toggles the viewer's titleBar on a view click by the same rule as the tap listener: VISIBLE
 * becomes GONE, and any other state becomes VISIBLE.
 */
package com.oblalor.android.control;

import android.view.View;

final class DisplayContentImageToggleClickListener implements View.OnClickListener {
    final DisplayContentImageActivity activity;

    DisplayContentImageToggleClickListener(DisplayContentImageActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.activity.titleBar.getVisibility() == View.VISIBLE) {
            this.activity.titleBar.setVisibility(View.GONE);
        } else {
            this.activity.titleBar.setVisibility(View.VISIBLE);
        }
    }
}
