/*
 * Opens the group page for a tapped row, using the group id that the row view carries as a tag
 * under R.id.group_groupid_tag.
 */
package com.oblalor.im.activity;

import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.R;
import com.oblalor.common.ActivityLauncher;

final class FindGroupTypeItemClickListener implements AdapterView.OnItemClickListener {

    final FindGroupTypeListActivity activity;

    FindGroupTypeItemClickListener(FindGroupTypeListActivity a){
        activity = a;
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position and row id arguments are not used, so each row view must have its group id
        // set as this tag.
        String groupId = (String)view.getTag(R.id.group_groupid_tag);
        ActivityLauncher.startGroupView(activity, groupId);
    }
}
