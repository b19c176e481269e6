/*
 * Handles the cached web view's back button by stepping back through web history when it can, and
 * otherwise leaving through the activity's normal back handling.
 */
package com.oblalor.im.activity;

import android.view.View;

final class CacheWebBackClickListener implements View.OnClickListener {
    final CacheWebViewActivity activity;

    CacheWebBackClickListener(CacheWebViewActivity cacheWebViewActivity) {
        this.activity = cacheWebViewActivity;
    }

    @Override
    public final void onClick(View view) {
        // Setting backImmediate skips web history entirely, even when earlier pages exist.
        if (this.activity.backImmediate || !this.activity.webView.canGoBack()) {
            this.activity.onBackPressed();
        } else {
            this.activity.webView.goBack();
        }
    }
}
