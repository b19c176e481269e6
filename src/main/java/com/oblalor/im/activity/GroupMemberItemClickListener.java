/*
 * When a member item is tapped, opens the image viewer over the captured member vector, starting
 * at the tapped position. The adapter and the vector must list members in the same order so the
 * position indexes the right entry.
 */
package com.oblalor.im.activity;

import android.view.View;
import android.widget.AdapterView;

import com.oblalor.common.ActivityLauncher;

import java.util.Vector;

final class GroupMemberItemClickListener implements AdapterView.OnItemClickListener {
    final Vector members;
    final GroupViewActivity activity;

    GroupMemberItemClickListener(GroupViewActivity activity, Vector members) {
        this.activity = activity;
        this.members = members;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActivityLauncher.startImageDisplay(this.activity.context, this.members, position);
    }
}
