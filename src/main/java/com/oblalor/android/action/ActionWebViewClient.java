/*
 * Web view client for ActionActivity that shows a network-error toast and finishes the activity
 * when a load fails, and routes clicked links.
 */
package com.oblalor.android.action;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

final class ActionWebViewClient extends WebViewClient {
	final ActionActivity activity;
	
	ActionWebViewClient(ActionActivity activity) { 
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {

		Toast.makeText(activity, "网络异常!", Toast.LENGTH_SHORT).show();

		activity.finish();
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// tel: links open the dialer, and every other non-empty url reloads in this same view,
		// returning true; a null or empty url returns false so the WebView handles it.
		if (url != null && url.length() > 0) {
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				activity.startActivity(intent);
			} else {
				view.loadUrl(url);
			}

			return true;
		}
		return false;
	}
}
