/*
 * Offers a phone call when the confirmation dialog's call button is pressed. It prefixes the
 * stored number with "tel:" and starts a direct-call intent from the owning activity, so with
 * "123" the URI is "tel:123".
 */
package com.oblalor.android.html5;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class CallClickListener implements DialogInterface.OnClickListener {
    final Html5Activity activity;
    final String phone;

    CallClickListener(Html5Activity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Uri uri = Uri.parse((new StringBuilder()).append("tel:").append(this.phone).toString());
        Intent intent = new Intent("android.intent.action.CALL", uri);
        activity.startActivity(intent);
    }
}
