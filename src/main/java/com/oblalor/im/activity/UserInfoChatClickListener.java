/*
 * Logs event 12055 with "1", then opens a private chat with the profile's user, passing its id,
 * nickname and avatar from activity.userInfo.
 */
package com.oblalor.im.activity;

import android.view.View;

import com.oblalor.common.ActivityLauncher;

final class UserInfoChatClickListener implements View.OnClickListener {
    final UserInfoActivity activity;

    UserInfoChatClickListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UserInfoActivity.recordEvent(12055, new String[]{"1"});
        ActivityLauncher.startChat(activity, activity.userInfo.userId, activity.userInfo.nickName, activity.userInfo.avatar, "private");
    }
}
