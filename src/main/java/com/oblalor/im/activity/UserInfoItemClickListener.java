package com.oblalor.im.activity;

import android.view.View;

import com.oblalor.android.R;
import com.oblalor.common.ActivityLauncher;

/**
 * Level item opens the level web page for activity.userId; account item opens the option menu.
 */
final class UserInfoItemClickListener implements View.OnClickListener {
    final UserInfoActivity activity;

    UserInfoItemClickListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.userinfo_item_level) {
            ActivityLauncher.startAction(activity, "个人等级",
                    "http://static.example/ng/app/client/common/index.html#app/client/app/group_chat/chat/view/level_personal.js" + "?user_id=" + activity.userId);
        } else if (v.getId() == R.id.userinfo_item_account) {
            UserInfoActivity.showOptionMenu(activity, "操作");
        }
    }
}
