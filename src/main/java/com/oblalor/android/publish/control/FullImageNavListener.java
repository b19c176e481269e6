/*
 * Controls swipe navigation in the full image screen: canSelect decides whether a swipe to the
 * previous (-1) or next (1) image is allowed and toggles the title bar as a side effect, and
 * onSelected turns an accepted direction into a page switch on the activity.
 */
package com.oblalor.android.publish.control;

import android.view.View;

import com.oblalor.android.lib.ui.SelectionCallback;

/** 
 * 滑动导航回调
 *
 */
final class FullImageNavListener implements SelectionCallback {
    final FullImageActivity activity;

	FullImageNavListener(FullImageActivity activity) {
        this.activity = activity;
    }

    // direction: -1 上一张, 1 下一张
    @Override
    public final boolean canSelect(final int direction) {
        // Title bar toggling is skipped in store preview. Otherwise a set ready flag shows the bar
        // once and clears itself, a set busy flag is used up without hiding the bar, and any other
        // call hides it.
        if (!this.activity.isStorePreview) {
            if (this.activity.ready) {
                this.activity.titleBar.setVisibility(View.VISIBLE);
                this.activity.ready = false;
            } else {
                if (this.activity.busy) {
                    this.activity.busy = false;
                } else {
                    this.activity.titleBar.setVisibility(View.GONE);
                }
            }
        }
        // The title bar logic above runs before this check, so it still toggles when there are no
        // images.
        if (this.activity.images == null || this.activity.images.isEmpty()) {
            return false;
        }
        // Boundary check: with 3 images, position 0 rejects -1 and position 2 rejects 1; every
        // other combination is allowed.
        if (direction == -1 && this.activity.position == 0) {
            return false;
        } else if (direction == 1 && this.activity.position == this.activity.images.size() - 1) {
            return false;
        }
        return true;
    }

    @Override
    public final void onSelected(final int direction) {
        // Directions other than -1 and 1 are ignored.
        switch (direction) {
        case -1:
            this.activity.switchPage(false);
            break;
        case 1:
            this.activity.switchPage(true);
            break;
        default:
            break;
        }
    }
}
