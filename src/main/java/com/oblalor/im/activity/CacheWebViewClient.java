/*
 * WebViewClient for CacheWebViewActivity that leaves URL loading to the default handling, always
 * resubmits form data without asking, and shows a short toast when a page fails to load.
 */
package com.oblalor.im.activity;

import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

final class CacheWebViewClient extends WebViewClient {

    final CacheWebViewActivity activity;

    CacheWebViewClient(CacheWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // Sending the resend message tells the WebView to post the form again; the base class
        // would send dontResend instead, so the reload would not go through.
        resend.sendToTarget();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Toast.makeText(view.getContext(), "\u7f51\u7edc\u5f02\u5e38\uff01", Toast.LENGTH_SHORT).show();
    }

}
