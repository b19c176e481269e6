/*
 * Click handler on the nearby screen whose only action is opening the gender filter dialog through
 * showGenderFilterDialog.
 */
package com.oblalor.im.activity;

import android.view.View;

final class NearbyRetryClickListener implements View.OnClickListener {
    final NearbyPersonListActivity activity;

    NearbyRetryClickListener(NearbyPersonListActivity nearbyPersonListActivity) {
        this.activity = nearbyPersonListActivity;
    }

    @Override
    public final void onClick(View view) {
        NearbyPersonListActivity.showGenderFilterDialog(this.activity);
    }
}
