/*
 * Web view client that turns tel: links into a call prompt and leaves other URLs to the default
 * handling. It also resends form data when a resubmission is requested and shows a short toast on
 * load errors.
 */
package com.oblalor.android.dingdong.control;

import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

final class WebViewTelLinkClient extends WebViewClient {

    WebViewTelLinkClient(WebViewActivity activity_this) {
        super();
        activity = activity_this;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Returning true tells the web view that a tel: URL was handled here, so it is not loaded.
        boolean success = true;
        if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
            // The scheme prefix is cut off; for example, "tel:123" gives "123" for the call
            // dialog.
            final String phone = url.substring("tel:".length());
            WebViewActivity.showCallDialog(activity, phone);
        } else {
            success = super.shouldOverrideUrlLoading(view, url);
        }

        return success;
    }

    @Override
    public final void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // A resubmission is always answered by posting the form again, without asking the user.
        resend.sendToTarget();
    }

    @Override
    public final void onReceivedError(WebView view, int w, String s, String ww) {
        Toast.makeText(view.getContext(), "网络异常！", Toast.LENGTH_SHORT).show();
    }

    final WebViewActivity activity;
}
