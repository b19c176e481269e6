package com.oblalor.android.publish.control;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 自助推广说明页：页面加载完成后显示网页；页面里的电话链接先确认再拨打
 */
final class WebViewClientImpl extends WebViewClient {
	final TopConditionDes des;

	WebViewClientImpl(TopConditionDes des) {
		this.des = des;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		// A page finishing while the screen is closing leaves the loading state alone.
		if (!des.isFinishing()) {
			super.onPageFinished(view, url);
			TopConditionDes.updateLoadingState(des, true);
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url != null && url.startsWith("tel:")) {
			// The number goes to confirmCall without its "tel:" prefix; returning true stops the
			// WebView loading the link.
			des.confirmCall(url.substring("tel:".length()));
			return true;
		}
		return false;
	}
}
