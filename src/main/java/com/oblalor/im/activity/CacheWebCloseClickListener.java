/*
 * Handles the cached web view's close button by always running the activity's normal back
 * handling, whatever web history exists.
 */
package com.oblalor.im.activity;

import android.view.View;

final class CacheWebCloseClickListener implements View.OnClickListener {
    final CacheWebViewActivity activity;

    CacheWebCloseClickListener(CacheWebViewActivity cacheWebViewActivity) {
        this.activity = cacheWebViewActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
