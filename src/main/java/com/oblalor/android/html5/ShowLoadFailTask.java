/*
 * Runnable that switches to the load-failure view by hiding the activity's web view and showing
 * its failure container, reached through the web client.
 */
package com.oblalor.android.html5;

import android.view.View;

final class ShowLoadFailTask implements Runnable {
    final Html5WebViewClient webClient;

    ShowLoadFailTask(Html5WebViewClient client) {
        this.webClient = client;
    }

    @Override
    public final void run() {
        webClient.activity.webView.setVisibility(View.GONE);
        webClient.activity.loadFailContainer.setVisibility(View.VISIBLE);
    }
}
