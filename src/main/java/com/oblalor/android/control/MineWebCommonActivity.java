package com.oblalor.android.control;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.oblalor.android.R;

/**
 * 我的账户中的网页（如余额支付页）：加载Intent的data地址，页面调用Android.success()表示支付完成
 */
public class MineWebCommonActivity extends GJLifeActivity {

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When finishedRelaunch is set, no layout is built.
		if (finishedRelaunch) {
			return;
		}
		setContentView(R.layout.pay_webview_activity);
		((TextView) findViewById(R.id.center_text)).setText("余额支付");
		findViewById(R.id.item_progress_large).setVisibility(View.GONE);

		webView = (WebView) findViewById(R.id.pay_webview_content);
		webView.getSettings().setJavaScriptEnabled(true);
		// The page calls these methods as Android.success() and Android.close().
		webView.addJavascriptInterface(new JavaScriptInterface(), "Android");
		// A plain WebViewClient keeps links loading in this view rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		Uri uri = getIntent().getData();
		// Without data, the view stays blank.
		if (uri != null) {
			webView.loadUrl(uri.toString());
		}
	}

	public class JavaScriptInterface {
		@JavascriptInterface
		public void success() {
			setResult(RESULT_OK);
			finish();
		}

		@JavascriptInterface
		public void close() {
			finish();
		}
	}
}
