/*
 * Click handler on the account screen that logs a code to the crash reporter, then starts the pay
 * screen from the account activity without asking for a result.
 */
package com.oblalor.android.dingdong.control;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.GJApplication;
import com.oblalor.android.control.PayActivity;

final class MyAccountPayClickListener implements View.OnClickListener {

    // todo 去掉默认引用
    final MyAccountActivity activity;

    MyAccountPayClickListener(final MyAccountActivity myAcountActivity) {
        super();
        this.activity = myAcountActivity;
    }

    @Override
    public final void onClick(final View v) {
        GJApplication.getCrashReporter().logCode(719);
        Intent intent = new Intent(activity, PayActivity.class);
        activity.startActivity(intent);
    }

}
