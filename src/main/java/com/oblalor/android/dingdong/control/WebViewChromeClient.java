/*
 * Chrome client for the web screen that passes page progress to the activity's handler and asks
 * the user about location requests. Progress is throttled: each new value cancels any pending one
 * and is posted 100 ms later, so only the latest value reaches the progress bar. Each location
 * answer is given with retain set to false, so it is not remembered.
 */
package com.oblalor.android.dingdong.control;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebViewChromeClient extends WebChromeClient {
    @Override
    public final void onProgressChanged(final WebView view, int p) {
        final WebViewActivity activity = this.activity;
        if (activity.handler != null) {
            // Removing pending what=0 messages keeps only the newest progress. During rapid
            // updates such as 10, 40 and 80 within 100 ms, only 80 is delivered.
            if (activity.handler.hasMessages(0)) {
                activity.handler.removeMessages(0);
            }

            // arg1 carries the 0 to 100 progress value that WebViewProgressHandler reads.
            Message msg = activity.handler.obtainMessage(0, p, 0, null);
            activity.handler.sendMessageDelayed(msg, 100);
        }
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        final WebViewActivity activity = this.activity;
        // A finishing activity gets no dialog; the request is denied at once.
        if (activity.isFinishing()) {
            // The final false means the answer is not retained, so the page may ask again.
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

    WebViewChromeClient(WebViewActivity activity_this) {
        super();
        activity = activity_this;
    }

    final WebViewActivity activity;
}
