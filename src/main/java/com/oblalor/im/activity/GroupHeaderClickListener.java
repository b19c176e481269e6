/*
 * On click, shows the loading indicator and requests the group's info again for the activity's
 * current groupId.
 */
package com.oblalor.im.activity;

import android.view.View;

final class GroupHeaderClickListener implements View.OnClickListener {
    final GroupViewActivity activity;

    GroupHeaderClickListener(GroupViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.showLoading();
        this.activity.requestGroupInfo(this.activity.groupId);
    }
}
