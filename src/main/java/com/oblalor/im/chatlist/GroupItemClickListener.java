/*
 * Opens a tapped nearby group from NearbyGroupFragment's list.
 */
package com.oblalor.im.chatlist;

import android.view.View;
import android.widget.AdapterView;

import com.oblalor.common.ActivityLauncher;
import com.oblalor.im.IMManager;
import com.oblalor.im.parse.pgroup.PGroup;

final class GroupItemClickListener implements AdapterView.OnItemClickListener {

    final NearbyGroupFragment fragment;

    GroupItemClickListener(NearbyGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        NearbyGroupFragment.reportStat(12064, new String[]{"1", IMManager.getInstance().getUserId()});
        // Because the list has a header view, the adapter returned here wraps the group adapter
        // and counts the header row in position. The header's item is null, so the check below
        // ignores taps on it.
        PGroup group = (PGroup) parent.getAdapter().getItem(position);
        if (group != null) {
            ActivityLauncher.startGroupView(fragment.activity, group.getGroupId());
        }
    }

}
