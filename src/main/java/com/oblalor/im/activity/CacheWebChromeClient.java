/*
 * Relays a WebView's page load progress to the owning activity's handler and asks the user before
 * answering a page's geolocation request. Progress reaches the handler as message 0 with the
 * percentage in arg1, debounced so only the latest value within a 100 ms window is delivered.
 * Every geolocation answer passes false for retain, so the choice is never remembered and each
 * request prompts again.
 */
package com.oblalor.im.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 把加载进度转发给页面的 Handler，网页的定位请求先询问用户
 */
final class CacheWebChromeClient extends WebChromeClient {

    /**
     * Owning activity; its handler and finishing state are read on every callback.
     */
    final CacheWebViewActivity activity;

    CacheWebChromeClient(CacheWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        // With no handler the progress update is simply dropped.
        if (activity.handler != null) {
            // Removing the queued message before posting keeps at most one pending; e.g. progress
            // 40 then 70 within 100 ms delivers only 70, with arg1 = 70.
            if (activity.handler.hasMessages(0)) {
                activity.handler.removeMessages(0);
            }
            Message msg = activity.handler.obtainMessage(0, newProgress, 0, null);
            activity.handler.sendMessageDelayed(msg, 100);
        }
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // A dialog cannot be shown on a finishing activity, so the request is denied at once and
        // the callback still gets its answer.
        if (activity.isFinishing()) {
            callback.invoke(origin, false, false);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(origin + " 请求获取您的位置信息")
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }
}
