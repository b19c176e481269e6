/*
 * Drives the action activity's web view. When progress reaches 100 it hides the progress layout,
 * shows and focuses the web view, and cancels the pending timeout. JavaScript alerts appear as
 * native dialogs, and their button closes the activity.
 */
package com.oblalor.android.action;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.net.URLDecoder;

final class ActionWebChromeClient extends WebChromeClient {
	final ActionActivity activity;
	
	ActionWebChromeClient(ActionActivity activity) { 
		super();
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(WebView webview, int progress)
	{
		activity.loadProgress = progress;
        
        if (progress == 100) {
        	activity.progressLayout.setVisibility(View.GONE);
        	activity.webView.setVisibility(View.VISIBLE);
        	
        	activity.webView.setFocusable(true);
        	activity.webView.requestFocus();
        	
        	// This keeps the timeout task from firing after the load has finished.
        	activity.timeoutHandler.removeCallbacks(activity.timeoutTask);
        }
	}
	
	@Override
	public final boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result) {
		try {
			new AlertDialog.Builder(activity)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(URLDecoder.decode(message, "UTF-8"))
					.setPositiveButton("确定",
							new ActionAlertClickListener(this)).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The alert is confirmed at once, not when the dialog closes, so the script resumes at
		// once. A message that fails URL decoding is only printed, and no dialog appears.
		result.confirm();
		return true;
	}
}
