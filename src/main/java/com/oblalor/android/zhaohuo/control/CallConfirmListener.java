/*
 * Dialog button handler that places a phone call to the shop shown on the detail screen.
 */
package com.oblalor.android.zhaohuo.control;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class CallConfirmListener implements DialogInterface.OnClickListener {
    final CallShopClickListener callListener;

    CallConfirmListener(CallShopClickListener listener) {
        callListener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The number is read when the button is pressed, not when the listener is built, so it
        // always uses the activity's current shopData.
        Uri uri = Uri.parse("tel:"
                + callListener.detailActivity.shopData.phone);
        // ACTION_CALL dials at once, with no dialer screen in between, and needs the CALL_PHONE
        // permission.
        Intent intent = new Intent("android.intent.action.CALL", uri);
        callListener.detailActivity.startActivity(intent);
    }
}
