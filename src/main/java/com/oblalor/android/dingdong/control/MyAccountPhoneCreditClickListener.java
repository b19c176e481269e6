/*
 * Click handler on the account screen that logs a code, then opens the phone credit screen with
 * extra_from set to 1 and request code 5, so its result returns to the account activity's
 * onActivityResult under code 5.
 */
package com.oblalor.android.dingdong.control;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.ClientApplication;
import com.oblalor.android.myinfo.control.PhoneCreditActivity;

final class MyAccountPhoneCreditClickListener implements View.OnClickListener {

    // todo 去掉默认引用
    final MyAccountActivity activity;

    MyAccountPhoneCreditClickListener(final MyAccountActivity myAcountActivity) {
        super();
        this.activity = myAcountActivity;
    }

    @Override
    public final void onClick(final View v) {
        ClientApplication.getCrashReporter().logCode(242);

        Intent intent = new Intent(activity, PhoneCreditActivity.class);
        intent.putExtra("extra_from", 1);
        activity.startActivityForResult(intent, 5);
    }

}
