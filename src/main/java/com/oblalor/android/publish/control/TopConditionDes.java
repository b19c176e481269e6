/*
 * Shows the self-service promotion explanation page in a WebView and places phone calls from it.
 * onCreate hides the WebView behind a progress panel and loads a fixed page, and
 * updateLoadingState switches between the two on the UI thread. confirmCall asks the user before
 * calling, and callPhone turns an extension mark into a dial pause before starting the call.
 */
package com.oblalor.android.publish.control;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.control.PayExplainActivity;
import com.oblalor.android.ui.MyWebView;

/**
 * 自助推广说明页面
 */
public class TopConditionDes extends GJLifeActivity {

	private TextView titleView;
	LinearLayout progressView;
	WebView webView;

	/**
	 * 拨打电话, 分机号标记替换为拨号停顿
	 */
	static void callPhone(TopConditionDes des, String phone) {
		String extensionMark = des.getString(R.string.zhuan);
		// A number with an extension mark is dialled without the format check; any other number
		// must pass isValidPhone.
		boolean hasExtension = phone.contains(extensionMark);
		if (hasExtension) {
			phone = phone.replace(extensionMark, des.getString(R.string.twosecondspause));
		}
		try {
			if (!hasExtension && !PayExplainActivity.isValidPhone(phone)) {
				des.showToast(des.getString(R.string.phone_not_fix));
			} else {
				Uri uri = Uri.parse("tel:" + phone);
				// Starts an ACTION_CALL intent with request code 0. A device with no dialer gets a
				// toast, and any other failure is ignored.
				des.startActivityForResult(new Intent("android.intent.action.CALL", uri), 0);
			}
		} catch (ActivityNotFoundException e) {
			des.showToast("抱歉，您的设备不支持拨打电话");
		} catch (Exception e) {
		}
	}

	static void updateLoadingState(TopConditionDes des, boolean loaded) {
		// Posts the change to the UI thread, so callers need not be on it.
		des.runOnUiThread(new LoadingStateRunnable(des, loaded));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mApplicationStopedUnexpectedly) {
			return;
		}
		setContentView(R.layout.activity_top_conditon_desweb);
		titleView = (TextView) TopConditionDes.this.findViewById(R.id.center_text);
		titleView.setText("自助推广说明");
		progressView = (LinearLayout) findViewById(R.id.item_progress_large);
		webView = (MyWebView) findViewById(R.id.feedback_web_view);
		// The page stays hidden behind the progress panel until the loading state is updated.
		webView.setVisibility(View.GONE);
		progressView.setVisibility(View.VISIBLE);
		webView.getSettings().setSupportZoom(false);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.loadUrl("http://wap.example/media/html/stick_desc.html");
		webView.setWebViewClient(new WebViewClientImpl(this));
		webView.setOnTouchListener(new WebTouchListener(this));
	}
	
	
	/**
	 * 确认打电话
	 * @param  phone 拨打电话号码
	 */
	public final void confirmCall(final String phone) {
		showConfirmDialog(getString(R.string.postContent_is_call), phone,
                new CallConfirmListener(TopConditionDes.this,phone),
				null);
	}
	
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back always finishes the screen; every other key returns false without calling the base
		// handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return false;
	}
	
}
