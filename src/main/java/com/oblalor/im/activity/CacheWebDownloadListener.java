package com.oblalor.im.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 网页里的下载交给系统打开
 */
final class CacheWebDownloadListener implements DownloadListener {

    final CacheWebViewActivity activity;

    CacheWebDownloadListener(final CacheWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(final String url, final String userAgent, final String contentDisposition,
            final String mimetype, final long contentLength) {
        // Only the URL is used. With no app able to view it, startActivity throws
        // ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
