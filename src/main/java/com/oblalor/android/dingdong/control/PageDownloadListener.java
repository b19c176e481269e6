package com.oblalor.android.dingdong.control;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 网页中的下载链接交给浏览器打开.
 */
final class PageDownloadListener implements DownloadListener {

    final WebViewActivity activity;

    PageDownloadListener(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(final String url, final String userAgent, final String contentDisposition,
            final String mimetype, final long contentLength) {
        // Content-Disposition, MIME type and length are not used; only the URL is handed to
        // whichever app answers ACTION_VIEW.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
