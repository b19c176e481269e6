/*
 * Tracks page loads for the activity and intercepts phone links. Each page start clears the
 * failure flag and the page's message callback; an error while the network is down marks the load
 * as failed, and when the page finishes a task is posted to show the failure view.
 */
package com.oblalor.android.html5;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.NetworkUtils;

final class Html5WebViewClient extends WebViewClient {
	final Html5Activity activity;

	Html5WebViewClient(final Html5Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webview, String url) {
		boolean flag = false;
		// A "tel:" link is always consumed, even with an empty number, so the WebView never
		// navigates to it; "tel:123" yields "123" and a confirmation dialog.
		if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
			String phone = url.substring(4);
			if (!TextUtils.isEmpty(phone)) {
				activity.showTwoButtonDialog("是否拨打电话", phone,
						new CallClickListener(this.activity, phone),
						new CancelClickListener(this.activity));
			}
			flag = true;
		} else {
			flag = super.shouldOverrideUrlLoading(webview, url);
		}
		return flag;
	}

	@Override
	public void onLoadResource(WebView webview, String url) {
		Logger.debug("html5", (new StringBuilder()).append(
				"webview load resource: ").append(url).toString());
		super.onLoadResource(webview, url);
	}

	@Override
	public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
		Logger.error("html5", (new StringBuilder()).append(
				"webview receive error: ").append(description).toString());
		super.onReceivedError(webview, errorCode, description, failingUrl);
		// The flag is set only when the network is down, so errors raised while online never show
		// the failure view.
		activity.pageLoadFailed = !NetworkUtils
				.isNetworkAvailable(activity);
	}

	@Override
	public void onPageFinished(WebView webview, String url) {
		Logger.error("html5", (new StringBuilder()).append(
				"webview onPageFinished: ").append(url).toString());
		activity.backEnabled = true;
		if (activity.pageLoadFailed) {
			// Posted rather than run directly, so the failure view is shown after the current
			// WebView callback returns.
			activity.webView.post(new ShowLoadFailTask(this));
		}
	}

	@Override
	public void onPageStarted(WebView webview, String url, Bitmap bitmap) {
		super.onPageStarted(webview, url, bitmap);
		activity.backEnabled = true;
		// Cleared here because onReceivedError for this load can arrive only after this point.
		activity.pageLoadFailed = false;
		activity.webView
				.loadUrl("javascript: window.GJNativeAPI.onMessage = null;"); // 页面开始加载时重置 JS 回调
		Logger.debug("html5", (new StringBuilder()).append(
				"webview onPageStarted: ").append(url).toString());
	}
}
