/*
 * One click listener is shared by the nearby tab's create-group button, search button and search
 * field.
 */
package com.oblalor.im.chatlist;

import android.view.View;

import com.oblalor.android.R;
import com.oblalor.common.ActivityLauncher;

final class NearbySearchClickListener implements View.OnClickListener {

    final NearbyGroupFragment fragment;

    NearbySearchClickListener(NearbyGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.right_text_btn) {
            if (fragment.checkPermission(v)) {
                // Creating a group needs checkPermission first; this tab passes 1 where
                // FindGroupFragment passes 2.
                ActivityLauncher.checkCreateGroupPermission(fragment.baseActivity, 1);
            }
        } else if (v.getId() == R.id.nearby_search_btn || v.getId() == R.id.edittext_search) {
            NearbyGroupFragment.reportStat(12059, new String[] {"1"});
            // Passes the fragment's current coordinates, which are 0.0 until the first location
            // fix arrives.
            ActivityLauncher.startSearch(fragment.activity, fragment.latitude, fragment.longitude);
        }
    }

}
