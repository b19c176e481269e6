/*
 * Confirm button handler for logging out from the main screen. It updates the visitor
 * notification, clears the login state and shows a success toast. It then opens the login screen,
 * clears the visitor list and finishes the main activity.
 */
package com.oblalor.android.dingdong.control;

import android.content.DialogInterface;
import android.content.Intent;

import com.oblalor.android.GJApplication;
import com.oblalor.android.control.GJLifeLoginActivity;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.dingdong.visitor2.VisitorListLoader;
import com.oblalor.android.dingdong.phone.VisitorNotification;
import com.oblalor.android.lib.login.LoginUtil;

final class MainLogoutClickListener implements DialogInterface.OnClickListener {

    
    final MainActivity activity;

    MainLogoutClickListener(final MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The user id for the notification is read here, before clearLoginState runs.
        VisitorNotification.showNotification(false,
                LoginUtil.getLoginUserId(GJApplication.getInstance()), 0);
        GJApplication.getInstance().clearLoginState();
        AppDataManager.showToast(activity, "注销成功！");

        // 切换到登录窗口
        Intent newIntent = new Intent(activity, GJLifeLoginActivity.class);
        activity.startActivity(newIntent);

        // Unlike the exit handler, this passes true as the second argument to clearVisitors.
        VisitorListLoader.getInstance().clearVisitors(true, true);

        activity.finish();
    }

}
