package com.oblalor.im.activity;

import android.os.Message;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 把加载进度转发给页面的 Handler，并允许定位请求
 */
final class CacheWebChromeClient extends WebChromeClient {

    final CacheWebViewActivity activity;

    CacheWebChromeClient(CacheWebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * Coalesces rapid progress updates so the handler only sees the newest value, carried in arg1,
     * 100 ms after the last change.
     */
    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        // No progress is posted once the page's handler is null.
        if (activity.handler != null) {
            if (activity.handler.hasMessages(0)) {
                activity.handler.removeMessages(0);
            }
            Message msg = activity.handler.obtainMessage(0, newProgress, 0, null);
            activity.handler.sendMessageDelayed(msg, 100);
        }
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Grants every origin location access without retaining it (retain is false), so the same
        // origin is prompted again next time.
        callback.invoke(origin, true, false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }
}
