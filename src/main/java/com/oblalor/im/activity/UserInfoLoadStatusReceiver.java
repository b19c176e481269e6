/*
 * Handles a profile load result together with its error display: status 0 shows the content and
 * binds extra[0] as the profile, while statuses 1 and 2 hide the content and loading views and
 * show the no-data view.
 */
package com.oblalor.im.activity;

import android.content.Intent;
import android.view.View;

import com.oblalor.im.callback.ActionHandler;
import com.oblalor.model.UserProfile;

final class UserInfoLoadStatusReceiver implements ActionHandler {

    final UserInfoActivity activity;

    UserInfoLoadStatusReceiver(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleAction(Intent intent, Object... extra) {
        int statusCode = intent.getIntExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
        String errorMsg = intent.getStringExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON");
        // Any other code, including -1 when the extra is missing, changes no view, so the loading
        // view stays as it was.
        if (statusCode == 0) {
            //获取用户信息
            activity.uiComponentGroup.setVisibility(View.VISIBLE);
            // The cast throws unless the sender puts a UserProfile in extra[0].
            activity.userInfo = (UserProfile) extra[0];
            activity.bindUserInfo();
        } else if (statusCode == 1) {
            activity.uiComponentGroup.setVisibility(View.GONE);
            activity.uiComponentGroup.setVisibility(View.GONE);
            // The loading view is hidden only on the failure paths; the success path shows
            // uiComponentGroup and leaves loadingContainer alone.
            activity.loadingContainer.setVisibility(View.GONE);
            activity.noDataContainer.setVisibility(View.VISIBLE);
        } else if (statusCode == 2) {
            activity.uiComponentGroup.setVisibility(View.GONE);
            activity.uiComponentGroup.setVisibility(View.GONE);
            activity.loadingContainer.setVisibility(View.GONE);
            activity.noDataContainer.setVisibility(View.VISIBLE);
        }
    }
}
