/*
 * On each click, logs code 720 with the crash reporter and opens PayExplainActivity from
 * PayActivity without any extras.
 */
package com.oblalor.android.control;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.GJApplication;

final class PayExplainClickListener implements View.OnClickListener {
    final PayActivity activity;

    PayExplainClickListener(PayActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        GJApplication.getCrashReporter().logCode(720);
        Intent specIntent = new Intent(this.activity, PayExplainActivity.class);
        this.activity.startActivity(specIntent);
    }
}
