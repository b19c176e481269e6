/*
 * Broadcast receiver for the main screen. A token-invalid action closes it and opens the login
 * screen. The unread message and visitor actions store their count on the activity and redraw the
 * badges. Empty actions, and actions that match none of these, are ignored.
 */
package com.oblalor.android.dingdong.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.oblalor.android.control.GJLifeLoginActivity;
import com.oblalor.android.data.constants.BroadcastActions;
import com.oblalor.im.constant.RecentTalkLogic;

final class MainActivityReceiver extends BroadcastReceiver {

    
    final MainActivity activity;

    MainActivityReceiver(final MainActivity window) {
        super();
        this.activity = window;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (action.equals(BroadcastActions.USER_TOKEN_INVALID_ACTION)) {
            // 切换到登陆窗口
            activity.finish();
            Intent newIntent = new Intent(activity, GJLifeLoginActivity.class);
            activity.startActivity(newIntent);
        } else if (RecentTalkLogic.ACTION_RECEIVE_ALL_NO_READ_MESSAGE_COUNT.equals(action)) {
            // 未读消息显示
            activity.unreadImCount = intent.getIntExtra(
                    RecentTalkLogic.EXTRA_KEY_ALL_NO_READ_MESSAGE_COUNT,
                    0);
            activity.refreshBadges();
        } else if ("com.oblalor.android.dingdong.fragment.action_vistor_noread".equals(action)) {
            activity.unreadVisitorCount = intent.getIntExtra("no_read_vistor_count", 0);
            activity.refreshBadges();
        }

    }

}
