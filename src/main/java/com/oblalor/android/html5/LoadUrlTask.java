/*
 * Loads a URL into the activity's WebView when run, checking connectivity at that moment and
 * showing a short "network unavailable" toast instead of loading when it is offline.
 */
package com.oblalor.android.html5;

import android.widget.Toast;

import com.oblalor.android.lib.util.NetworkUtils;

final class LoadUrlTask implements Runnable {
    final Html5Activity activity;

    LoadUrlTask(final Html5Activity activity, final String url) {
        this.activity = activity;
        this.url = url;
    }

    final String url;

    @Override
    public final void run() {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            activity.webView.loadUrl(this.url);
        } else {
            Toast.makeText(activity, "当前无法访问网络，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }
}
