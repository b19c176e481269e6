/*
 * Handles a tap on the all-persons button in the NearbyGroupFragment header by opening the full
 * nearby person list.
 */
package com.oblalor.im.chatlist;

import android.content.Context;
import android.view.View;

import com.oblalor.common.ActivityLauncher;
import com.oblalor.im.IMManager;

final class AllPersonClickListener implements View.OnClickListener {
    final NearbyGroupFragment fragment;

    AllPersonClickListener(NearbyGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ActivityLauncher.startNearbyPersonList((Context) fragment.activity);
        // Reports the same stat code and arguments as a tap on a single person slot in
        // NearbyPersonClickListener.
        NearbyGroupFragment.reportStat(12063, new String[]{"1", IMManager.getInstance().getUserId()});
    }

}
