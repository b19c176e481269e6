/*
 * Opens the detail screen for a tapped search result. A UserProfile opens user info by userId, and
 * a GroupInfo opens the group view by groupId.
 */
package com.oblalor.im.activity;

import android.view.View;
import android.widget.AdapterView;

import com.oblalor.model.BaseEntity;
import com.oblalor.model.GroupInfo;
import com.oblalor.model.UserProfile;
import com.oblalor.common.ActivityLauncher;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    SearchItemClickListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A null item or any other type matches neither instanceof test and is ignored.
        BaseEntity baseEntity = (BaseEntity) adapterView.getAdapter().getItem(position);
        if (baseEntity instanceof UserProfile) {
            ActivityLauncher.startUserInfo(this.activity, ((UserProfile) baseEntity).userId);
        } else if (baseEntity instanceof GroupInfo) {
            ActivityLauncher.startGroupView(this.activity, ((GroupInfo) baseEntity).groupId);
        }
    }
}
