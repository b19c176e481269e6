/*
 * Handles a tap on the broker's phone number. It logs eventCode through the crash reporter, then
 * dials the number directly.
 */
package com.oblalor.android.control;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.oblalor.android.GJApplication;

/** The broker's phone in the shop header: counts the tap (event code) and calls the number. */
final class PhoneClickListener implements View.OnClickListener {
    final BaseShopActivity activity;
    final int eventCode;
    final String phone;

    PhoneClickListener(BaseShopActivity activity, int eventCode, String phone) {
        this.activity = activity;
        this.eventCode = eventCode;
        this.phone = phone;
    }

    @Override
    public void onClick(View v) {
        // Logged before dialing, so the tap counts even when dialing fails.
        GJApplication.getCrashReporter().logCode(eventCode);
        try {
            // ACTION_CALL dials without a confirm step. Any exception here, such as no app
            // handling it or a missing call permission, ends in the unsupported-device toast.
            activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
        } catch (Exception e) {
            activity.showToast("抱歉，您的设备不支持拨打电话");
        }
    }
}
