/*
 * Dispatches clicks on profile rows by view id: the level row opens CacheWebViewActivity with a
 * title and a page address carrying the activity's userId, and the account row shows the account
 * dialog; other ids are ignored.
 */
package com.oblalor.im.activity;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.R;

final class UserInfoItemClickListener implements View.OnClickListener {
    final UserInfoActivity activity;

    UserInfoItemClickListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.userinfo_item_level) {
            Intent intent = new Intent(activity, CacheWebViewActivity.class);
            intent.putExtra("title", "个人等级");
            intent.putExtra("URL", "http://static.example/ng/app/client/common/index.html#app/client/app/group_chat/chat/view/level_personal.js" + "?user_id=" + activity.userId);
            activity.startActivity(intent);
        } else if (v.getId() == R.id.userinfo_item_account) {
            UserInfoActivity.showAccountDialog(activity, "操作");
        }
    }
}
