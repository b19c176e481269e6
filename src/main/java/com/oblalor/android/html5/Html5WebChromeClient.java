/*
 * Forwards WebView chrome events to the activity, mostly logging titles, JavaScript dialogs and
 * console messages before deferring to the default handling. It grants storage requests generously
 * and drives the thin progress bar placed inside the WebView: hidden at 100, shown and updated
 * below it.
 */
package com.oblalor.android.html5;

import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.oblalor.android.lib.util.Logger;

final class Html5WebChromeClient extends WebChromeClient {
	final Html5Activity activity;

	Html5WebChromeClient(final Html5Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedTitle(final WebView view, final String title) {
		Logger.debug("html5", (new StringBuilder()).append(
				"webview onReceivedTitle: ").append(title).toString());
		super.onReceivedTitle(view, title);
	}

	@Override
	public boolean onJsAlert(final WebView view, final String url,
			final String message, final JsResult result) {
		Logger.debug("html5", (new StringBuilder()).append(
				"webview onJsAlert: ").append(url).toString());
		return super.onJsAlert(view, url, message, result);
	}

	@Override
	public boolean onJsConfirm(final WebView view, final String url,
			final String message, final JsResult result) {
		Logger.debug("html5", (new StringBuilder()).append(
				"webview onJsConfirm: ").append(url).toString());
		return super.onJsConfirm(view, url, message, result);
	}

	@Override
	public boolean onConsoleMessage(final ConsoleMessage consolemessage) {
		Logger.debug(
				"html5",
				(new StringBuilder())
						.append("onConsoleMessage: ")
						.append(consolemessage.message())
						.append(", sourceID: ")
						.append(consolemessage.sourceId())
						.append(", lineNumber: ")
						.append(Integer.valueOf(consolemessage.lineNumber()))
						.toString());
		return super.onConsoleMessage(consolemessage);
	}

	@Override
	public void onExceededDatabaseQuota(final String url,
			final String databaseIdentifier, final long currentQuota,
			final long estimatedSize, final long totalQuota,
			final WebStorage.QuotaUpdater quotaUpdater) {
		// Grants twice the estimated size rather than the exact amount, so an estimate of 5 MB
		// yields a 10 MB quota and leaves headroom before the next request.
		quotaUpdater.updateQuota(estimatedSize * 2);
	}

	@Override
	public void onReachedMaxAppCacheSize(final long requiredStorage,
			final long quota, final WebStorage.QuotaUpdater quotaUpdater) {
		// Likewise doubles the required app cache size, so a 2 MB requirement becomes a 4 MB
		// quota.
		quotaUpdater.updateQuota(requiredStorage * 2);
	}

	@Override
	public void onProgressChanged(final WebView webview, final int progress) {
		super.onProgressChanged(webview, progress);
		// At 100 the bar hides; any lower value, such as 40, makes it visible again if hidden and
		// sets its fill, so a new load reveals it once more.
		if (progress == 100) {
			this.activity.progressBar.setVisibility(View.GONE);
		} else {
			if (this.activity.progressBar.getVisibility() == View.GONE) {
				this.activity.progressBar.setVisibility(View.VISIBLE);
			}
			this.activity.progressBar.setProgress(progress);
		}
	}
}
