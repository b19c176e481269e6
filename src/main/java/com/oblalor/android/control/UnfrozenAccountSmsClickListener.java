/*
 * Opens the device's SMS composer with a fixed recipient and the body "JS", then finishes the
 * activity. If no app can handle the intent, a toast says sending SMS is not supported.
 */
package com.oblalor.android.control;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class UnfrozenAccountSmsClickListener implements View.OnClickListener {
    final UnfrozenAccountActivity activity;

    UnfrozenAccountSmsClickListener(UnfrozenAccountActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Uri smsToUri = Uri.parse("smsto:" + "106900000000");
        Intent intent = new Intent("android.intent.action.SENDTO", smsToUri);
        intent.putExtra("sms_body", "JS");
        intent.putExtra("address", "106900000000");
        // startActivity throws when no app handles SENDTO. Because finish() comes after it inside
        // the try, the screen stays open in that case.
        try {
            this.activity.startActivity(intent);
            this.activity.finish();
        } catch (Exception e) {
            this.activity.showToast("抱歉，您的设备不支持发送短信");
        }
    }
}
