/*
 * Starts a phone call to the stored number by firing ACTION_CALL on a tel: URI; for example, phone
 * "123" becomes "tel:123".
 */
package com.oblalor.android.dingdong.control;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class WebViewCallPhoneListener implements DialogInterface.OnClickListener {


    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Uri uri = Uri.parse("tel:" + phone);
        // ACTION_CALL dials without further confirmation and requires the CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        activity.startActivity(intent);
    }

    WebViewCallPhoneListener(WebViewActivity act, String ph) {
        activity = act;
        phone = ph;
    }

    final WebViewActivity activity;
    final String phone;
}
