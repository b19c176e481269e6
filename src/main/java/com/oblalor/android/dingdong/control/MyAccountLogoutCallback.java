/*
 * Logout request callback for the account screen. It clears the login state for every result,
 * failed or not, even when the screen is closing. Only the toast and the finish wait for a live
 * activity.
 */
package com.oblalor.android.dingdong.control;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;

final class MyAccountLogoutCallback implements HttpListener {

 
    final MyAccountActivity activity;

    MyAccountLogoutCallback(final MyAccountActivity myAcountActivity) {
        super();
        this.activity = myAcountActivity;
    }

    @Override
    public final void onHttpComplete(final NetRequest request) {
        GJApplication.getInstance().clearLoginState();

        if (!activity.isFinishing()) {
            AppDataManager.showToast(activity, "注销成功！");
            activity.finish();
        }
    }

}
