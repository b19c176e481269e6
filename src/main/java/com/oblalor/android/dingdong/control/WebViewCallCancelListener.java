/*
 * Cancel button for the call prompt; its click does nothing, so no call is started.
 */
package com.oblalor.android.dingdong.control;

import android.content.DialogInterface;

final class WebViewCallCancelListener implements DialogInterface.OnClickListener {


    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }

    WebViewCallCancelListener(WebViewActivity act) {
        activity = act;
    }

    final WebViewActivity activity;
}
