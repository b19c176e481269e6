/*
 * Opens the group detail screen for a tapped row of the recommended-groups list, using the group
 * at the same index in activity.groups.
 */
package com.oblalor.im.activity;

import android.view.View;
import android.widget.AdapterView;

import com.oblalor.common.ActivityLauncher;
import com.oblalor.im.parse.pgroup.PGroup;

final class RecommendItemClickListener implements AdapterView.OnItemClickListener {

    final GroupRecommendActivity activity;

    RecommendItemClickListener(GroupRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Ignores taps made before any groups are loaded, and positions past the end of the list,
        // such as position 5 when there are 5 groups.
        if (activity.groups != null && activity.groups.size() > position) {
            PGroup group = activity.groups.get(position);
            ActivityLauncher.startGroupView(activity.context, group.getGroupId());
        }
    }

}
