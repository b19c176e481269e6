/*
 * Logs event 12055 with "3", checks permission and a non-empty user id, then opens a private chat
 * with the shown user.
 */
package com.oblalor.im.activity;

import android.text.TextUtils;
import android.view.View;

import com.oblalor.common.ActivityLauncher;

final class UserInfoFollowClickListener implements View.OnClickListener {
    final UserInfoActivity activity;

    UserInfoFollowClickListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        UserInfoActivity.recordEvent(12055, new String[]{"3"});
        if (!activity.checkPermission(view)) {
            return;
        }
        if (TextUtils.isEmpty(activity.userInfo.userId)) {
            activity.showToast("无效用户");
            return;
        }
        if (view.getTag() != null) {
            if (view.getTag() instanceof Integer && ((Integer) view.getTag()).intValue() == view.getId()) {
                // A tag equal to the view's id asks for one refresh of the relation and buttons;
                // the tag is cleared so this runs once, and the chat is skipped if the user then
                // proves to be self or a friend.
                view.setTag(null);
                activity.updateRelation(activity.userInfo.userId);
                activity.updateActionButtons();
                UserInfoActivity.updateRightButton(activity);
                if (activity.isSelf || activity.isFriend) {
                    return;
                }
            }
        }
        ActivityLauncher.startChat(activity, activity.userInfo.userId, activity.userInfo.nickName, activity.userInfo.avatar, "private");
    }
}
