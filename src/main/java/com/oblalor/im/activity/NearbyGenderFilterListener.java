/*
 * Maps a label picked in the gender dialog to a gender code, and reloads the nearby list only when
 * that code differs from the last one used.
 */
package com.oblalor.im.activity;

import com.oblalor.im.msg.view.SimpleListDialog;

final class NearbyGenderFilterListener implements SimpleListDialog.OnTextSelectedListener {
    final NearbyPersonListActivity activity;

    NearbyGenderFilterListener(NearbyPersonListActivity nearbyPersonListActivity) {
        this.activity = nearbyPersonListActivity;
    }

    @Override
    public final void onTextSelected(String str) {
        // The three labels map to 1, 2 and 0. Any other text leaves gender unchanged, so no reload
        // follows.
        if ("只看男".equals(str)) {
            this.activity.gender = 1;
        } else if ("只看女".equals(str)) {
            this.activity.gender = 2;
        } else if ("全部".equals(str)) {
            this.activity.gender = 0;
        }
        if (this.activity.gender != this.activity.lastGender) {
            this.activity.loadNearby();
            // lastGender is updated after the load, so picking the same option again sends no
            // second request.
            this.activity.lastGender = this.activity.gender;
        }
    }
}
