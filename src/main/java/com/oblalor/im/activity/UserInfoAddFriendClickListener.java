/*
 * Handles the add-friend button on the profile: after logging event 12055 with "2" and passing the
 * permission check and a non-empty user id, it calls applyFriend for the shown user. A button tag
 * equal to the button's own id first triggers one refresh of the relation and the buttons.
 */
package com.oblalor.im.activity;

import android.text.TextUtils;
import android.view.View;

/**
 * 添加好友
 */
final class UserInfoAddFriendClickListener implements View.OnClickListener {
    final UserInfoActivity activity;

    UserInfoAddFriendClickListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        UserInfoActivity.recordEvent(12055, new String[]{"2"});
        if (!activity.checkPermission(view)) {
            return;
        }
        if (TextUtils.isEmpty(activity.userInfo.userId)) {
            activity.showToast("无效用户");
            return;
        }
        if (view.getTag() != null) {
            if (view.getTag() instanceof Integer && ((Integer) view.getTag()).intValue() == view.getId()) {
                // Clearing the tag makes the refresh happen once; if the refreshed state shows the
                // user is self or already a friend, no request is sent.
                view.setTag(null);
                activity.updateRelation(activity.userInfo.userId);
                activity.updateActionButtons();
                UserInfoActivity.updateRightButton(activity);
                if (activity.isSelf || activity.isFriend) {
                    return;
                }
            }
        }
        UserInfoActivity.applyFriend(activity);
    }
}
