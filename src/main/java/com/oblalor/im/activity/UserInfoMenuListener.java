/*
 * Acts on the text chosen in the profile's simple list dialog: it opens chat settings for the
 * user, asks for confirmation before removing the friend or blocking, or opens the report screen.
 * The confirm listeners get this object and reach the activity through its field.
 */
package com.oblalor.im.activity;

import android.content.Intent;

import com.oblalor.im.msg.view.SimpleListDialog;
import com.oblalor.common.ActivityLauncher;

final class UserInfoMenuListener implements SimpleListDialog.OnTextSelectedListener {
    final UserInfoActivity activity;

    UserInfoMenuListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextSelected(String text) {
        // Items are matched by exact text, so these strings must equal the dialog's labels; an
        // unknown text does nothing.
        if ("聊天设置".equals(text)) {
            Intent intent = new Intent(activity, UserMsgSettingActivity.class);
            intent.putExtra("userId", activity.userInfo.userId);
            activity.startActivity(intent);
            return;
        } else if ("解除好友".equals(text)) {
            activity.showTwoButtonDialog("提示", "是否确定解除好友关系？",  new UserInfoDeleteConfirmListener(this), null);
        } else if ("拉黑".equals(text)) {
            UserInfoActivity.recordEvent(12055, new String[]{"5"});
            // checkPermission gets null here because no clicked view exists, unlike the button
            // listeners that pass their view.
            if (!activity.checkPermission(null)) {
                return;
            }
            // The dialog wording depends on isFriend at the moment the item is chosen.
            String msg = (activity.isFriend) ? "将解除好友关系并不再收到用户发来的消息" : "将拉黑对方并不再收到用户发来的消息";
            activity.showTwoButtonDialog("提示", msg, new UserInfoBlockConfirmListener(this), null);
        } else if ("举报".equals(text)) {
            UserInfoActivity.recordEvent(12055, new String[]{"4"});
            if (!activity.checkPermission(null)) {
                return;
            }
            ActivityLauncher.startGroupReport(activity, 2, activity.userInfo.userId, activity.userInfo.nickName);
        }
    }
}
