/*
 * Opens the profile of the nearby person bound to one header slot.
 */
package com.oblalor.im.chatlist;

import android.view.View;

import com.oblalor.common.ActivityLauncher;
import com.oblalor.im.IMManager;
import com.oblalor.im.parse.nearby.NearbyPerson;

final class NearbyPersonClickListener implements View.OnClickListener {
    final NearbyGroupFragment fragment;
    /**
     * Fixed when showPersons builds the listener, so a slot keeps this person until showPersons
     * replaces the listener.
     */
    final NearbyPerson person;

    NearbyPersonClickListener(NearbyGroupFragment fragment, NearbyPerson person) {
        this.fragment = fragment;
        this.person = person;
    }

    @Override
    public final void onClick(View v) {
        ActivityLauncher.startUserInfo(fragment.activity, person.getFriendId());
        // Reports after starting the activity, with the same code and arguments as the all-persons
        // button.
        NearbyGroupFragment.reportStat(12063, new String[] {"1", IMManager.getInstance().getUserId()});
    }
}
