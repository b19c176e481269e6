/*
 * Hosts a payment web page in a WebView and bridges it to the app. For recharge types 0 and 1 it
 * first asks the server for a third-party pay URL on a background request, then relays the outcome
 * through handler messages to the UI thread before loading the page. For other types it loads the
 * URL passed in the intent. A WebViewClient switches the loading view and offers a retry dialog
 * when a load fails, and page script reaches the activity through the interface registered as
 * "Android".
 */
package com.oblalor.android.control;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalor.android.R;
import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.net.ServiceClient;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class PayWebActivity extends GJLifeActivity {

	WebView webView;
	LinearLayout progressLayout;
	String payUrl;

	private JavaScriptInterface jsInterface;//添加供类html使用的Interface

	/**
	 * Static, so it outlives this activity and other screens can read it after the page reports
	 * success; here only JavaScriptInterface.success sets it.
	 */
	public static boolean paySuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pay_webview_activity);

		TextView titleText = (TextView) findViewById(R.id.center_text);

		webView = (WebView) findViewById(R.id.pay_webview_content);
		webView.requestFocus();

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 让WebView能够执行javaScript
		// 开启 DOM 存储功能
		webSettings.setDomStorageEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(true);

		progressLayout = (LinearLayout) findViewById(R.id.item_progress_large);

		jsInterface = new JavaScriptInterface(this);

		// Page script calls these methods as Android.showToast, Android.close and Android.success.
		webView.addJavascriptInterface(jsInterface, "Android");//给webview添加内容，供html可以使用里面的暴露给Web的方法或内容
		webView.setWebViewClient(new WebViewClient() {

			// Set by onReceivedError and checked in onPageFinished, because the error callback
			// arrives before the finish callback for the same load. It is reset after the dialog
			// is shown so a retry starts clean.
			boolean isReceivedError = false;

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (!isFinishing()) {
					super.onPageStarted(view, url, favicon);

					showLoading(true);
				}
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				if (!isFinishing()) {
					super.onLoadResource(view, url);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				if (!isFinishing()) {
					isReceivedError = true;
				}
			}

			@Override
			public void onPageFinished(WebView view, final String url) {
				if (!isFinishing()) {
					super.onPageFinished(view, url);

					if (isReceivedError) {
						webView.setVisibility(View.GONE);
						progressLayout.setVisibility(View.GONE);

						showTwoButtonDialog("提示", "网络连接失败，是否重试？",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										progressLayout.setVisibility(View.VISIBLE);
										// Reloads the URL that just failed; the page stays hidden
										// until a later onPageFinished without an error calls
										// showLoading(false).
										webView.loadUrl(url);
									}
								}, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										Intent intent = new Intent();
										// -1 equals Activity.RESULT_OK.
										setResult(-1, intent);
										finish();
									}
								});

						isReceivedError = false;
					} else {
						showLoading(false);
					}
				}
			}
		});

		Intent intent = getIntent();
		// -1 is used when the extra is missing, and that value falls through to the final else
		// branch, the top-placement payment.
		int type = intent.getIntExtra("pay_type_key", -1);
		payUrl = intent.getStringExtra("pay_rul_key");
		// 如果是充值
		if (type == 0 || type == 1) {
			titleText.setText("充值");
			showLoading(true);
			String money = intent.getStringExtra("pay_money_key");
			// Type 0 sends "alipay" and type 1 sends "unionpay" as the request's type parameter.
			String payType = type == 0 ? "alipay" : "unionpay";

			ServiceClient.getInstance();
			HttpListener listener = new HttpListener() {

				// Runs off the main thread, so it touches no views and only posts messages. It
				// sends what 1 with direct_url when status is 0, what 3 with errDetail for any
				// other status, and what 2 when the request failed or the body is empty; arg1
				// carries the status.
				@Override
				public void onHttpComplete(NetRequest req) {
					if (req.errorCode == 0) {
						String response = StreamUtils.streamToString((InputStream) req.body);
						if (!TextUtils.isEmpty(response)) {
							try {
								JSONObject object = new JSONObject(response);
								int status = (Integer) object.opt("status");
								if (status == 0) {
									String url = (String) object.opt("direct_url");
									Message message = handler.obtainMessage(1, status, 0, url);
									handler.sendMessage(message);
								} else {
									String errorMsg = (String) object.opt("errDetail");
									Message message = handler.obtainMessage(3, status, 0, errorMsg);
									handler.sendMessage(message);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Message message = handler.obtainMessage(2, 0, 0, null);
							handler.sendMessage(message);
						}
					} else {
						Message message = handler.obtainMessage(2, 0, 0, null);
						handler.sendMessage(message);
					}
				}
			};
			String loginId = LoginHelper.getLoginId();
			Map<String, String> params = new HashMap<String, String>();
			params.put("loginId", loginId);
			params.put("amount", money);
			params.put("type", payType);
			HttpUriRequest request = ApiRequestFactory.buildRequestForApi(this, params, "json2", "GetThridpartPayUrl", false);
			request.setHeader("Accept-Encoding", "gzip");
			NetRequest payRequest = new NetRequest(0, request);
			payRequest.setListener(listener);
			RequestQueue.getInstance().addRequest(payRequest);
		} else if(type == 2){//刷新订单支付
			titleText.setText("刷新支付 ");
			if(payUrl != null && payUrl.length() > 0){
				webView.loadUrl(payUrl);
			}else{
				finish();
			}
		} else { // 置顶
			titleText.setText("置顶支付 ");
			if(payUrl != null && payUrl.length() > 0){
				webView.loadUrl(payUrl);
			}else{
				finish();
			}
		}
	}

	/**
	 * Can be called from any thread because it posts to the UI thread. Every hide also refreshes
	 * the logged-in user's info, so each clean page finish triggers a fetch.
	 */
	final void showLoading(final boolean show) {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (show) {
					webView.setVisibility(View.GONE);
					progressLayout.setVisibility(View.VISIBLE);
				} else {
					webView.setVisibility(View.VISIBLE);
					progressLayout.setVisibility(View.GONE);

					LoginHelper.fetchUserInfo(LoginHelper.getLoginId(),
							null);
				}
			}
		});
	}

	/**
	 * Built with the default constructor while the activity is constructed on the main thread, so
	 * handleMessage runs on the UI thread and may touch webView.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 1:
					payUrl = (String) msg.obj;
					if (payUrl != null && payUrl.length() > 0) {
						webView.loadUrl(payUrl);

						// Broadcast only after a non-empty pay URL arrives; an empty URL in a
						// what-1 message leaves the loading view showing.
						Intent intent = new Intent(
								"com.oblalor.android.intent.action.PAY_WEB_KEY");
						sendBroadcast(intent);

						showLoading(false);
					}
					break;
				case 2:
					showLoading(false);
					showToast("请求网络错误！");
					finish();
					break;
				case 3:
					String errorMsg = (String) msg.obj;

					showLoading(false);
					showToast(errorMsg);
					finish();
					break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// isShown is true only while the page is visible, not while the progress view covers it.
		if (webView.isShown()) {
			Intent intent = new Intent();
			setResult(-1, intent);
			finish();
		}
		super.onBackPressed();
	}

	public class JavaScriptInterface {
		Context mContext;

		JavaScriptInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void showToast(String toast) {
			Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
		}

		@JavascriptInterface
		public void close() {
			finish();
		}

		@JavascriptInterface
		public void success(){
			// Sets the flag before starting MainActivity, which is looked up by class name and
			// receives from_type 2 in its extras.
			PayActivity.applyCloseAnimation();
			paySuccess = true;
			Class<?> class1 = null;
			try {
				class1 = Class.forName("com.oblalor.android.dingdong.control.MainActivity");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			Intent intent_ = new Intent(PayWebActivity.this, class1);
			intent_.putExtra("from_type", 2);
			startActivity(intent_);
		}
	}
}
