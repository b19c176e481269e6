/*
 * Handles a tap on a nearby person by opening the user info screen for that person's friend id,
 * then recording event 12077 with IMManager's user id.
 */
package com.oblalor.im.activity;

import android.view.View;
import android.widget.AdapterView;

import com.oblalor.im.IMManager;
import com.oblalor.im.parse.nearby.NearbyPerson;
import com.oblalor.common.ActivityLauncher;

final class NearbyItemClickListener implements AdapterView.OnItemClickListener {
    final NearbyPersonListActivity activity;

    NearbyItemClickListener(NearbyPersonListActivity nearbyPersonListActivity) {
        this.activity = nearbyPersonListActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The item comes from the adapter the AdapterView exposes. A null item opens nothing and
        // records no event.
        NearbyPerson nearbyPerson = (NearbyPerson) adapterView.getAdapter().getItem(position);
        if (nearbyPerson != null) {
            ActivityLauncher.startUserInfo(this.activity, nearbyPerson.getFriendId());
            NearbyPersonListActivity.recordEvent(12077, new String[]{IMManager.getInstance().getUserId()});
        }
    }
}
