/*
 * Exposes native Android features as JSON-RPC methods for JavaScript running in an Html5Activity
 * WebView: dialogs, new WebViews, user, device and city info, login, phone calls, navigation,
 * WeChat sharing, payments and voice recording and playback. A method either returns a JSONObject
 * as its immediate result or returns null and answers later through mRpcRouter's client, once a
 * dialog click, download, activity result or broadcast arrives. Requests that wait for login, a
 * phone call or a share are kept in fields so onActivityResult, onReceive and performResult can
 * answer the right id. Request codes 1 to 4 given to startActivityForResult must match the
 * branches in onActivityResult. The voice methods share one recorder, two timers and a cache
 * mapping URLs to downloaded files.
 */
package com.oblalor.android.jsonrpc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;
import com.oblalor.android.data.district.City;
import com.oblalor.android.dingdong.wxapi.WXEntryActivity;
import com.oblalor.android.dingdong.wxapi.WXPayEntryActivity;
import com.oblalor.android.html5.Html5Activity;
import com.oblalor.android.html5.VoiceRecorder;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.pay.PayRpcHandler;
import com.oblalor.android.pay.SecurePayLauncher;
import com.oblalor.android.publish.control.PublishNavigator;
import com.oblalor.android.weixinpay.PayManager;
import com.oblalor.android.weixinpay.WeixinShareHelper;
import com.oblalor.im.image.ImageLoader;
import com.oblalor.im.image.ImageUploader;
import com.oblalor.im.msg.data.ChatMessage;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on mHtml5Activity and mRpcRouter from BaseJsonRpcServer; every method reaches the page
 * and the JS client through them.
 */
public class GJJsonRpcServer extends BaseJsonRpcServer {

	/**
	 * Set by login and answered in onActivityResult under request code 1; a second login call
	 * before the result overwrites it, so only the latest request gets a reply.
	 */
	private JsonRpcRequest mPendingLoginRequest; // 待登录的请求
	/**
	 * Set by makePhoneCall and answered with value 0 under request code 2.
	 */
	private JsonRpcRequest mPendingMakePhoneCallRequest; // 待拨打电话的请求

	/**
	 * Created only by createNativeView for the job publishing flow; onActivityResult offers it
	 * every result first and drops it once it consumes one.
	 */
	private PublishNavigator mPubJumper; // 发布跳转

	/**
	 * Created on startRecord to push updateMeters events, and cancelled and nulled by stopRecord,
	 * cancelRecord, startPlay and stopPlay.
	 */
	public VoiceRecorder updateMetersTimer;
	/**
	 * Created when playback starts to push playProgress events; cancelled when playback ends or
	 * another voice action takes over.
	 */
	public VoiceRecorder playProgressTimer;
	/**
	 * One recorder and player shared by all voice actions; its current record file path doubles as
	 * the record id handed to JS.
	 */
	VoiceRecorder mRecoud = new VoiceRecorder();
	/**
	 * Maps a remote voice URL to the local file that downloadVoice produced, so startPlay and
	 * getLength download each URL only once.
	 */
	HashMap<String, String> url_local = new HashMap<String, String>();
	/**
	 * Set by weixinShare and read by performResult when the share result broadcast arrives.
	 */
	private JsonRpcRequest mWeixinShareRequest; // 微信分享的请求

	public GJJsonRpcServer(Html5Activity html5Activity, JsonRpcRouter router) {
		super(html5Activity, router);
	}

	/**
	 * @param value 确认按钮的状态，0代表否|1代表是|2代表取消
	 */
	final void handleConfirm(JsonRpcRequest request, int value) {
		// The result carries the chosen value and the YES/NO/CLOSE constants so JS can compare
		// without fixed numbers; tapping the second button gives
		// {"value":0,"YES":1,"NO":0,"CLOSE":2}.
		JSONObject result = new JSONObject();
		try {
			result.put("value", value);
			result.put("YES", 1);
			result.put("NO", 0);
			result.put("CLOSE", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonRpcResponse response = JsonRpcHelper.getJsonRpcResponse(request, result);
		// Answered through the router's server writeResponse, while the other asynchronous replies
		// in this class go through the client's sendRpcString.
		mRpcRouter.getJsonRpcServer().writeResponse(response);
	}

	/**
	 * @param value 点击按钮的状态，0代表是|1代表取消
	 */
	final void handleAlert(JsonRpcRequest request, int value) {
		// The alert numbering differs from confirm: YES is 0 and CLOSE is 1, so JS has to read the
		// constants rather than reuse confirm's values.
		JSONObject result = new JSONObject();
		try {
			result.put("value", value);
			result.put("YES", 0);
			result.put("CLOSE", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonRpcResponse response = JsonRpcHelper.getJsonRpcResponse(request, result);
		mRpcRouter.getJsonRpcServer().writeResponse(response);
	}

	// 确认框
	public JSONObject confirm(final JsonRpcRequest request)
			throws JSONException {
		// When the activity is finishing, no dialog is shown and no answer is ever sent for this
		// request.
		if (mHtml5Activity != null && mHtml5Activity.isFinishing()) {
			return null;
		}

		// 获取可能的参数
		String title = request.params.optString("title");
		// optString yields an empty string for any missing parameter, so absent texts reach the
		// dialog as empty strings.
		String message = request.params.optString("message");
		String yesBtnText = request.params.optString("yes_btn_text");
		String noBtnText = request.params.optString("no_btn_text");

		// The first listener answers 1 and the second answers 0; the cancel listener below answers
		// 2, so every way of closing the dialog produces exactly one reply.
		final Dialog confirmDialog = mHtml5Activity.showTwoButtonDialog(title,
				message, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handleConfirm(request, 1);
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						handleConfirm(request, 0);
					}
				});

		confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				handleConfirm(request, 2);
			}
		});

		// 设置按钮文字
		mHtml5Activity.setRightButtonText(yesBtnText);
		// Button texts are applied after the dialog is created, which means they override whatever
		// text showTwoButtonDialog set.
		mHtml5Activity.setLeftButtonText(noBtnText);

		// Null here because the real answer is sent later by handleConfirm.
		return null;
	}

	// 弹出框
	public JSONObject alert(final JsonRpcRequest request) {
		if (mHtml5Activity != null && mHtml5Activity.isFinishing()) {
			return null;
		}

		// 获取可能的参数
		String title = request.params.optString("title");
		String message = request.params.optString("message");

		// The single button answers 0 and cancelling answers 1, both through handleAlert.
		final Dialog confirmDialog = mHtml5Activity.showConfirmDialog(title,
				message, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handleAlert(request, 0);
					}
				});

		confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				handleAlert(request, 1);
			}
		});

		return null;
	}

	// 打开一个新的webview
	public JSONObject createWebView(JsonRpcRequest request) {
		// A control object of type searchBox turns on the search box with its hint and keyword;
		// any other control type shows a title bar using control.text.
		Intent intent = new Intent(mHtml5Activity, Html5Activity.class);

		if (request.params.has("control")) {
			JSONObject controlJsonObj = request.params.optJSONObject("control");
			if ("searchBox".equals(controlJsonObj.optString("type"))) {
				intent.putExtra("extra_show_searchbox", true);
				intent.putExtra("extra_searchbox_hint", controlJsonObj.optString("placeholder", ""));
				intent.putExtra("extra_searchbox_keyword", controlJsonObj.optString("text", ""));
			} else {
				intent.putExtra("extra_show_title", true);
				intent.putExtra("extra_title", controlJsonObj.optString("text", ""));
			}
		}

		String url = request.params.optString("url");
		intent.putExtra("extra_url", isRelativePath(url) ? getAbsolutePath(url) : url);

		// 打开一个新的html5 activity，并等待其结果
		mHtml5Activity.startActivityForResult(intent, 3);
		// Nothing is returned now; the child is started with request code 3, and when it calls
		// webViewCallback its URL comes back through onActivityResult to this page's JS.
		return null;
	}

	// js执行WebView回调
	public JSONObject webViewCallback(JsonRpcRequest request) {
		String url = request.params.optString("url");
		// The URL is resolved the same way as in createWebView, so the parent receives an absolute
		// URL, or null if resolution fails.
		if (url != null && isRelativePath(url)) {
			url = getAbsolutePath(url);
		}
		// The URL travels back in the result Intent under webview_update_url, which
		// onActivityResult reads for request code 3; finish() then closes this page.
		Intent intent = new Intent();
		intent.putExtra("webview_update_url", url);
		// 返回结果给preWebView
		mHtml5Activity.setResult(Activity.RESULT_OK, intent);
		mHtml5Activity.finish();

		return null;
	}

	public JSONObject getUserInfo(JsonRpcRequest request) {
		JSONObject result = new JSONObject();

		try {
			// When logged in, username, user_id and ssid are returned; otherwise the error sits
			// inside the normal result (is_error, code -32001) rather than in a JSON-RPC error
			// object.
			if (LoginHelper.isLoggedIn(mHtml5Activity)) {
				String username = LoginHelper.getLoginName(mHtml5Activity);
				String userId = LoginHelper.getLoginId();
				result.put("username", username);
				result.put("user_id", userId);
				result.put("ssid", LoginHelper.getWapSessionId(mHtml5Activity));
			} else { // 未登录，返回错误码
				result.put("is_error", true);
				result.put("code", -32001);
				result.put("message", "请登录后再试");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取手机mac地址
	 */
	private String getMac() {
		// Reads the address from the current Wi-Fi connection info of WifiManager.
		WifiManager wm = (WifiManager) mHtml5Activity
				.getSystemService(Context.WIFI_SERVICE);
		return wm.getConnectionInfo().getMacAddress();
	}

	public JSONObject getDeviceInfo(JsonRpcRequest request) {
		// 获取终端信息
		String customerId = GJApplication.customerId; // 渠道id
		String clientAgent = GJApplication.getDeviceInfo(); // agent和imei信息
		String versionId = GJApplication.versionName; // 版本号
		String model = mHtml5Activity.getResources()
				.getString(R.string.model); // 设备型号
		String agency = GJApplication.getAgencyId(); // 代理商ID
		String contentformat = "json2";
		String userId = AppDataManager.getUuid(mHtml5Activity); // deviceID（uuid）
		String token = LoginHelper.getToken(mHtml5Activity);// 获取token
		String mac = getMac();// 获取mac地址
		String os = "android@" + versionId;// 操作系统
		String imei = GJApplication.deviceId; // imei
		// testMode takes priority over web6Mode; when neither is set the environment is online.
		String env = GJApplication.testMode ? "test1"
				: (GJApplication.web6Mode ? "web6" : "online"); // 环境，为web6、test1或online
		JSONObject result = new JSONObject();

		try {
			result.put("customerId", customerId);
			result.put("clientAgent", clientAgent);
			result.put("GjData-Version", "1.0");
			result.put("versionId", versionId);
			result.put("model", model);
			result.put("agency", agency);
			result.put("contentformat", contentformat);
			result.put("userId", userId);
			result.put("token", token);
			result.put("mac", mac);
			result.put("os", os);
			result.put("env", env);
			result.put("imei", imei);
			JSONArray array = new JSONArray();
			array.put(1); // 1：支付宝
			array.put(7);// 7：微信
			array.put(8);// 8：银联
			// The list of payment method ids is fixed here rather than derived from the device.
			result.put("availablePaymentMethods", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 不在日志中输出token等设备信息
		Logger.error("GJJsonRpcServer", "to js getDeviceInfo");
		return result;
	}

	public JSONObject getCityInfo(JsonRpcRequest request) {
		String city_id;
		String city_name;
		// City data comes from AppDataManager.loadCityInfo; only the text id and the name are
		// sent.
		City city = AppDataManager.loadCityInfo(mHtml5Activity);
		JSONObject result = new JSONObject();

		try {
			city_id = city.cityIdText;
			city_name = city.cityName;
			result.put("city_id", city_id);
			result.put("city_name", city_name);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	public JSONObject login(JsonRpcRequest request) {
		// When the user is already logged in, null is returned and no reply follows; otherwise the
		// request is stored and the login screen opens under request code 1.
		if (!LoginHelper.isLoggedIn(mHtml5Activity)) {
			mPendingLoginRequest = request;
			Intent intent = new Intent("com.oblalor.android.dingdong.action.LoginActivity");
			mHtml5Activity.startActivityForResult(intent, 1);
		}
		return null;
	}

	public JSONObject makePhoneCall(JsonRpcRequest request) {
		// Stored before asking; confirming dials with ACTION_CALL under request code 2, while the
		// empty second listener leaves a declined call without any reply.
		mPendingMakePhoneCallRequest = request;
		final String number = request.params.optString("number");
		mHtml5Activity.showTwoButtonDialog("是否拨打电话", number, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Uri uri = Uri.parse("tel:" + number);
				Intent intent = new Intent(Intent.ACTION_CALL, uri); // 直接拨出电话
				mHtml5Activity.startActivityForResult(intent, 2);
			}
		}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		return null;
	}

	public JSONObject updateTitle(JsonRpcRequest request) {
		// A missing text parameter clears the title to an empty string.
		String title = request.params.optString("text", "");
		mHtml5Activity.updateTitleForJs(title);

		return null;
	}

	public JSONObject back(JsonRpcRequest request) {
		mHtml5Activity.requestBack();
		return null;
	}

	public JSONObject backToRootView(JsonRpcRequest request) {
		// Finishes every Html5Activity in the static list, the current one included, then clears
		// the list so a later call does nothing until it is filled again.
		if (Html5Activity.activeActivities != null && Html5Activity.activeActivities.size() > 0) {
			for (Html5Activity activity : Html5Activity.activeActivities) {
				activity.finish();
			}
			Html5Activity.activeActivities = null;
		}
		return null;
	}

	// 创建nativeview
	public JSONObject createNativeView(JsonRpcRequest request) {
		JSONObject params = request.params;
		if (params != null) {
			// zhaopinPubView records an event and starts publishing; the navigator is kept so
			// onActivityResult can pass the publish results to it.
			if ("zhaopinPubView".equals(params.optString("name"))) {
				AppUtils.onEvent(mHtml5Activity, "Job_fulltime_job");
				mPubJumper = new PublishNavigator(mHtml5Activity, 2, 0, 2);
				mPubJumper.fromResumeHtml5 = true;
				mPubJumper.startPublish();
			} else if ("postListView_All".equals(params.opt("name"))) {
				Intent intent = new Intent();
				intent.setAction("com.oblalor.android.dingdong.control.action.PostListActivity");
				intent.putExtra("cur_post_type", 0);
				mHtml5Activity.startActivity(intent);
			}
		}
		return null;
	}

	// 调用微信分享
	public JSONObject weixinShare(final JsonRpcRequest request) {
		// Three outcomes: WeChat missing sends -32003 at once; installed but unsupported sends
		// nothing; supported stores the request and shares, with the result arriving later through
		// onReceive and performResult.
		if (WeixinShareHelper.getInstance(mHtml5Activity).isInstalled()) {
			if (WeixinShareHelper.getInstance(mHtml5Activity).isSupported()) {// 支持微信分享
				mWeixinShareRequest = request;

				// 设置微信分享收到的广播的接收者
				Intent intent = new Intent(mHtml5Activity, WXEntryActivity.class);
				mHtml5Activity.startActivity(intent);

				String title = request.params.optString("title");// 微信分享标题
				int type = request.params.optInt("type");
				// Text shares use the title as both the title and the body; every other type
				// shares a link, which needs a downloaded image.
				if (type == 1) {// type == 1 微信分享文字
					WeixinShareHelper.getInstance(mHtml5Activity).shareText(title, title, true);
				} else {// 微信分享链接
					// 加载对话框
					mHtml5Activity.showCancelableProgress("正在加载数据...");
					String imageUrl = request.params.optString("image");// 微信分享图片地址
					final String url = request.params.optString("url");// 微信分享链接
					// A link share without an image fails at once with -32001, and the progress
					// dialog is closed on every path.
					if (!TextUtils.isEmpty(imageUrl)) {
						ImageTask task = new ImageTask();// 下载分享的图片
						task.imageUrl = imageUrl;
						task.callback = new ImageManager.ImageCallback() {

							@Override
							public void onSuccess(Bitmap bitmap, ImageTask task) {
								WeixinShareHelper.getInstance(mHtml5Activity)
										.share(title, title, bitmap, url, true);
								mHtml5Activity.dismissProgressDialog();
							}

							@Override
							public void onError() {// 图片加载失败
								// A failed image download is reported as a share failure, using
								// the same code as a missing image.
								JsonRpcResponse errorResponse = JsonRpcHelper.getJsonRpcResponseWithError(
										request, -32001, "分享失败", null);
								mRpcRouter.getJsonRpcClient().sendRpcString(
										JsonRpcHelper.getRpcStrToJS(errorResponse.getRpcString()));
								mHtml5Activity.dismissProgressDialog();
							}
						};
						ImageManager.getInstance().resolveTask(task);// 下载图片
					} else {
						JsonRpcResponse errorResponse = JsonRpcHelper.getJsonRpcResponseWithError(
								request, -32001, "分享失败", null);
						mRpcRouter.getJsonRpcClient().sendRpcString(
								JsonRpcHelper.getRpcStrToJS(errorResponse.getRpcString()));
						mHtml5Activity.dismissProgressDialog();
					}

				}
			}
		} else {// 未安装微信
			JsonRpcResponse errorResponse = JsonRpcHelper.getJsonRpcResponseWithError(
					request, -32003, "未安装微信", null);
			mRpcRouter.getJsonRpcClient().sendRpcString(JsonRpcHelper.getRpcStrToJS(errorResponse.getRpcString()));
		}
		return null;
	}

	/**
	 * 微信分享后的回调
	 */
	public void performResult(String action, String result) {
		// 将分享结果回调给js
		JsonRpcResponse response = null;
		JSONObject object = new JSONObject();
		// Only actions equal to ShareActivity_Msg, ignoring case, build a reply: share_success
		// gives value 1, share_failed gives -32001, and any other result, null included, gives
		// -32002.
		if ("ShareActivity_Msg".equalsIgnoreCase(action)) {
			if (("share_success").equals(result)) { // 分享成功
				try {
					object.put("value", 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				response = JsonRpcHelper.getJsonRpcResponse(mWeixinShareRequest, object);
			} else if (("share_failed").equals(result)) {// 分享失败
				response = JsonRpcHelper.getJsonRpcResponseWithError(
						mWeixinShareRequest, -32001, "分享失败", null);
			} else {// 取消分享
				response = JsonRpcHelper.getJsonRpcResponseWithError(
						mWeixinShareRequest, -32002, "用户取消分享", null);
			}
		}
		// The reply is tied to mWeixinShareRequest, so it answers whichever share request was
		// stored last.
		mRpcRouter.getJsonRpcClient().sendRpcString(JsonRpcHelper.getRpcStrToJS(response.getRpcString()));
	}

	public JSONObject log(JsonRpcRequest request) {
		// Passes the code and value parameters to the crash reporter; nothing is returned to JS.
		final int code = request.params.optInt("code");
		final String tag = request.params.optString("value");
		GJApplication.getCrashReporter().logCodeMessage(code, tag);
		return null;
	}

	/**
	 * 判断输入的是否是相对路径
	 */
	private boolean isRelativePath(String url) {
		return !URLUtil.isHttpUrl(url);
	}

	private String getAbsolutePath(String relativePath) {
		// Resolution uses the WebView's current URL as the base; null is returned when that URL is
		// empty or malformed.
		String currentUrl = mRpcRouter.getWebView().getUrl();
		if (!TextUtils.isEmpty(currentUrl)) {
			try {
				URL currentUrlObj = new URL(currentUrl);
				// java.net.URL keeps an absolute relative argument as it is, so an https URL
				// passed through here comes back unchanged.
				return new URL(currentUrlObj, relativePath).toString();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Html5Activity传递过来的onActivityResult
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean handled = true;
		// The publishing navigator gets the first chance; only when it consumes the result does
		// this method return true.
		if ((mPubJumper != null) && mPubJumper.handleActivityResult(requestCode, resultCode, data)) {
			mPubJumper = null;
		} else {
			// Code 1 (login) checks the actual login state rather than resultCode, so success is
			// reported whenever the user ends up logged in.
			if (requestCode == 1) {
				if (LoginHelper.isLoggedIn(mHtml5Activity)) { // 登录注册成功，返回RPC请求
					JSONObject result = new JSONObject();
					try {
						String username = LoginHelper.getLoginName(mHtml5Activity);
						String userId = LoginHelper.getLoginId();
						result.put("username", username);
						result.put("user_id", userId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					JsonRpcResponse response = JsonRpcHelper.getJsonRpcResponse(mPendingLoginRequest, result);
					mRpcRouter.getJsonRpcClient().sendRpcString(
							JsonRpcHelper.getRpcStrToJS(response.getRpcString()));
				} else { // 登录失败
					JsonRpcResponse errorResponse = JsonRpcHelper.getJsonRpcResponseWithError(
							mPendingLoginRequest, -32002, "登录失败", null);
					mRpcRouter.getJsonRpcClient().sendRpcString(
							JsonRpcHelper.getRpcStrToJS(errorResponse.getRpcString()));
				}
			} else if (requestCode == 2) {
				// Code 2 (phone call) always answers value 0, whatever resultCode the dialer
				// returns.
				JSONObject result = new JSONObject();
				try {
					result.put("value", 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JsonRpcResponse response = JsonRpcHelper.getJsonRpcResponse(mPendingMakePhoneCallRequest, result);
				mRpcRouter.getJsonRpcClient().sendRpcString(JsonRpcHelper.getRpcStrToJS(response.getRpcString()));
			} else if (requestCode == 3) { // 再创建新的webview并执行回调之后返回 刷新页面
				// 刷新页面
				if (data != null) {
					// Code 3 forwards the URL sent back by the child WebView as the string to JS,
					// without the getRpcStrToJS wrapping used elsewhere.
					String postData = data.getStringExtra("webview_update_url");
					if (!TextUtils.isEmpty(postData)) {
						mRpcRouter.getJsonRpcClient().sendRpcString(postData);
					}
				}
			} else if (requestCode == 4) {
				// 创建原生搜索界面 返回搜索页面
				if (data != null) {
					// Code 4 turns the returned keyword into a search call pushed to JS as
					// {"method":"search","params":{"keyword":...}}.
					String info = data.getStringExtra("keyword");
					JSONObject object = new JSONObject();
					JSONObject param = new JSONObject();
					try {
						object.put("method", "search");
						param.put("keyword", info); // 搜索框位置输入的内容
						object.put("params", param);

					} catch (JSONException e) {
						e.printStackTrace();
					}
					mRpcRouter.getJsonRpcClient().sendRpcString(
							JsonRpcHelper.getRpcStrToJS(object.toString()));
				}
			}

			// Results not consumed by the navigator are reported as unhandled even when one of the
			// branches above answered them.
			handled = false;
		}

		return handled;
	}

	/**
	 * {"jsonrpc":"2.0","method":"pay","params":{"name":
	 * "alipay","params":{"tn":"1409113131701","mode":1}},"id":0} 接口中的name取值有alipay,
	 * weixinpay和yintongpay.params中的参数传递给各自支付方式的sdk.
	 */
	// 支付回调处理
	public JSONObject pay(JsonRpcRequest request) {
		// A missing request or missing params is ignored with no reply.
		if (request == null || request.params == null)
			return null;
		if ("alipay".equals(request.params.optString("name"))) {
			// 支付宝回调
			new PayRpcHandler(mHtml5Activity).pay2(mHtml5Activity, request, mRpcRouter);
		} else if ("weixinpay".equals(request.params.optString("name"))) {
			// 微信支付
			PayManager.init(request.params.optString("params"), mHtml5Activity, request.id, request.jsonrpc);

			// 接收微信广播
			Intent intent = new Intent(mHtml5Activity, WXPayEntryActivity.class);
			mHtml5Activity.startActivity(intent);
			if (PayManager.getInstance().isWXAppInstalled() && PayManager.getInstance().isWXAppSupportApi()
					&& PayManager.getInstance().isPayReady()) {
				Logger.error("weixinpay", "call weixinPay.sendWeinXinPay() ");
				PayManager.getInstance().sendPayRequest();
			} else {
				// Not installed and outdated each get a message; when only isPayReady fails, the
				// -32005 error is sent with a null message.
				String errorString = !PayManager.getInstance().isWXAppInstalled() ? "请下载安装微信客户端"
						: !PayManager.getInstance().isWXAppSupportApi() ? "请升级微信客户端" : null;
				JsonRpcResponse errorResponse = JsonRpcHelper.getJsonRpcResponseWithError(
						request, -32005, errorString, null);
				mRpcRouter.getJsonRpcClient().sendRpcString(JsonRpcHelper.getRpcStrToJS(errorResponse.getRpcString()));
			}
		} else if ("yintongpay".equals(request.params.optString("name"))) {
			// 银联回调
			String tn = request.params.optString("params");
			new SecurePayLauncher().pay(mHtml5Activity, request, mRpcRouter);
			Logger.info("lihua", tn);
		}

		return null;
	}

	/**
	 * @breif 此函数作用用于获取交易成功或失败后的状态
	 * @param intent
	 * 
	 */
	// 支付回调接收成功
	public void onReceive(Context context, Intent intent) {
		// The weixin_pay action goes to payment handling; every other action goes to
		// performResult, which only answers the share action.
		if ("weixin_pay".equals(intent.getAction())) {
			handleWeiXinRespIntent(intent);
		} else {
			// 接收微信回调
			Logger.debug("WXEntryActivity", "接收到微信广播");
			performResult(intent.getAction(), intent.getStringExtra("result"));
		}

	}

	/**
	 * @breif 此函数作用用于获取交易成功或失败后的状态
	 * @param intent
	 * 
	 */
	public void handleWeiXinRespIntent(Intent intent) {
		// Extra keys must match the ones the sender writes exactly; a missing status matches no
		// branch and sends nothing.
		String payStatus = intent.getStringExtra("pay_satus");
		String payInfo = intent.getStringExtra("pay_result_info");
		// The id and jsonrpc version come from PayManager, where pay stored them, since this class
		// keeps no pending pay request.
		String requestId = PayManager.getInstance().getRequestId();
		String jsonrpcId = PayManager.getInstance().getJsonrpc();
		// 交易成功
		if ("pay_success".equals(payStatus)) {
			JsonRpcResponse response = new JsonRpcResponse();
			response.id = requestId;
			response.jsonrpc = jsonrpcId;
			Logger.error("WeiXinPay", "id = " + requestId);
			Logger.error("WeiXinPay", "jsonprc = " + jsonrpcId);
			JSONObject object = new JSONObject();
			try {
				object.put("result", payInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			response.result = object;
			mRpcRouter.getJsonRpcClient().sendRpcString(
					JsonRpcHelper.getRpcStrToJS(response.getRpcString()));
		}
		// 交易取消
		else if ("pay_cancle".equals(payStatus)) {
			Logger.error("WeiXinPay", "weixin_pay cancle??");
			JsonRpcResponseError error = new JsonRpcResponseError();
			error.code = -32005;
			error.message = payInfo;
			Logger.error("WeiXinPay", "weixin_pay cancle info =" + payInfo);
			JsonRpcResponse response = new JsonRpcResponse();
			response.id = requestId;
			response.jsonrpc = jsonrpcId;
			response.error = error;
			mRpcRouter.getJsonRpcClient().sendRpcString(
					JsonRpcHelper.getRpcStrToJS(response.getRpcString()));
		}
		// 交易失败
		else if ("pay_failed".equals(payStatus)) {
			Logger.error("WeiXinPay", "weixin_pay failed??");
			JsonRpcResponseError error = new JsonRpcResponseError();
			error.code = -32004;
			error.message = payInfo;
			Logger.error("WeiXinPay", "weixin_pay failed" + payInfo);
			JsonRpcResponse response = new JsonRpcResponse();
			response.id = requestId;
			response.jsonrpc = jsonrpcId;
			response.error = error;
			mRpcRouter.getJsonRpcClient().sendRpcString(
					JsonRpcHelper.getRpcStrToJS(response.getRpcString()));
		}
	}

	public VoiceRecorder getmRecoud() {
		return mRecoud;
	}

	public JSONObject voice(final JsonRpcRequest request) {

		Logger.error("xm", ">>>>>voice>>>>>>>" + request);

		if (mHtml5Activity != null && mHtml5Activity.isFinishing()) {
			return null;
		}

		// 请求类型，取值为startRecord、stopRecord、cancelRecord、upload、startPlay、stopPlay、getLength
		String action = request.params.optString("action");

		// Filled by the synchronous actions and returned at the end; any exception is swallowed by
		// the catch below, so a partial result can still be returned.
		JSONObject result = new JSONObject();
		// The cast requires the router's client to be a GJJsonRpcClient, which provides the voice
		// event method.
		final GJJsonRpcClient jsonRpClient = (GJJsonRpcClient) mRpcRouter.getJsonRpcClient();
		try {
			// startRecord: the record id is the file path of the new recording, and any running
			// playback timer is cancelled.
			if (TextUtils.equals(action, "startRecord")) {

				// 返回的录音ID
				mRecoud.startRecord();
				String record_id = mRecoud.getRecordFilePath();
				result.put("record_id", record_id);

				// The meter timer is bound to the live recorder so it can push updateMeters events
				// for this record id.
				updateMetersTimer = new VoiceRecorder(jsonRpClient,
						"updateMeters", "0", 0, 0, null, record_id, 0);

				updateMetersTimer.setRecorder(mRecoud.getRecorder());

				if (playProgressTimer != null) {
					playProgressTimer.getTimer().cancel();
					playProgressTimer = null;
				}
			} else if (TextUtils.equals(action, "stopRecord")) {

				// 录音ID
				String record_id = request.params.optString("record_id");
				// 录音时长
				long length = request.params.optLong("length");

				// stopRecord cancels both timers before stopping, then sends recordEnd with the
				// recorder's own duration; the length parameter is not used.
				if (updateMetersTimer != null) {
					updateMetersTimer.getTimer().cancel();
					updateMetersTimer = null;
				}
				if (playProgressTimer != null) {
					playProgressTimer.getTimer().cancel();
					playProgressTimer = null;
				}

				mRecoud.stopRecord();
				jsonRpClient.voice("recordEnd", null, 0, 0, null, record_id, mRecoud.getDuration());

			} else if (TextUtils.equals(action, "cancelRecord")) {

				// cancelRecord deletes the file at the recorder's current path, not the record_id
				// parameter, and answers status 0.
				if (updateMetersTimer != null) {
					updateMetersTimer.getTimer().cancel();
					updateMetersTimer = null;
				}

				// 录音ID
				String record_id = request.params.optString("record_id");

				// 录音状态
				result.put("status", 0);

				mRecoud.stopRecord();
				File file = new File(mRecoud.getRecordFilePath());
				if (file.isFile() && file.exists()) {
					file.delete();
				}

			} else if (TextUtils.equals(action, "upload")) {

				// 录音ID
				String record_id = request.params.optString("record_id");
				// upload sends the current recording as audio/amr and returns null; only a
				// successful upload replies, with the remote url.
				ImageUploader.enqueue(mRecoud.getRecordFilePath(), new ImageUploader.UploadListener() {
					@Override
					public void onComplete(String remoteUrl) {
						try {
							JsonRpcResponse response = new JsonRpcResponse();
							response.id = request.id;
							response.jsonrpc = request.jsonrpc;
							JSONObject result = new JSONObject();
							try {
								result.put("url", remoteUrl);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							response.result = result;
							mRpcRouter.getJsonRpcClient().sendRpcString(
									JsonRpcHelper.getRpcStrToJS(response.getRpcString()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void uploadProgress(int progress) {
					}

					@Override
					public void onFailed() {

					}
				}, "audio/amr");

				return null;
			} else if (TextUtils.equals(action, "startPlay")) {
				Logger.error("xm", ">>>>>voice>>>>>>startPlay>");
				// startPlay stops the meter timer first, so recording and playback events never
				// run together.
				if (updateMetersTimer != null) {
					updateMetersTimer.getTimer().cancel();
					updateMetersTimer = null;
				}

				// 录音ID
				String record_id = request.params.optString("record_id");
				final String url = request.params.optString("url");
				// 要播放的本地文件路径
				final String playPath;
				File file = null;
				// With no record_id and a cached url, the cached local file is played; otherwise
				// record_id itself is taken as the file path.
				if (TextUtils.isEmpty(record_id) && !TextUtils.isEmpty(url) && url_local != null
						&& url_local.containsKey(url)) {
					playPath = url_local.get(url);
					file = new File(playPath);
				} else {
					playPath = record_id;
				}

				// A download is needed when the url is not cached or its cached file is gone; a
				// non-empty record_id leaves file null and always takes the local branch.
				if ((TextUtils.isEmpty(record_id) && !TextUtils.isEmpty(url) && url_local != null && !url_local
						.containsKey(url)) || (file != null && !file.isFile()) || (file != null && !file.exists())) {
					mRecoud.downloadVoice(url, new ImageLoader.DownloadListener() {

						@Override
						public void onComplete(final String filePath, ChatMessage chatMessage) {
							Logger.error("xm", ">>>>>voice>>>>>>onComplete>");
							final int flag = chatMessage.contentType;
							// Only a download with contentType 2 is cached and played; playback
							// and the progress timer are started on the UI thread.
							if (flag == 2) {
								mHtml5Activity.runOnUiThread(new Runnable() {

									public void run() {
										final String onComplete_fileName = filePath;
										url_local.put(url, onComplete_fileName);
										mRecoud.startPlaying(onComplete_fileName, mRecoud,
												new MediaPlayer.OnCompletionListener() {

													public void onCompletion(MediaPlayer mp) {
														if (playProgressTimer != null) {
															playProgressTimer.getTimer().cancel();
														}
														jsonRpClient.voice(
																"playEnd",
																null, 0, 0, onComplete_fileName,
																null, 0);
													}
												}, true);

										playProgressTimer = new VoiceRecorder(jsonRpClient,
												"playProgress", null, 0, mRecoud
														.getDuration(), onComplete_fileName, null,
												0);
									}
								});

							}

						}

						@Override
						public void onFailed(ChatMessage chatMessage) {
							Logger.error("xm", ">>>>>voice>>>>>>onFailed>");
							int flag = chatMessage.contentType;
						}

					});

					// In the download case play_id is the url, in the local case it is the file
					// path.
					result.put("play_id", url);
				}

				else {

					// A missing local file shows a toast and returns the error inside the result
					// with code -32000.
					File file1 = new File(playPath);
					if (file1.isFile() && file1.exists()) {

						// On completion the progress timer is cancelled and playEnd is sent with
						// the played path.
						mRecoud.startPlaying(playPath, mRecoud, new MediaPlayer.OnCompletionListener() {

							public void onCompletion(MediaPlayer mp) {

								if (playProgressTimer != null) {
									playProgressTimer.getTimer().cancel();
								}
								final String onComplete_fileName = playPath;
								jsonRpClient.voice("playEnd", null, 0, 0,
										onComplete_fileName, null, 0);
							}
						}, true);

						playProgressTimer = new VoiceRecorder(jsonRpClient,
								"playProgress", null, 0, mRecoud.getDuration(),
								playPath, null, 0);
						result.put("play_id", playPath);
					} else {
						mHtml5Activity.showToast("没有语音地址了");
						result.put("is_error", true);
						result.put("code", -32000);
						result.put("message", "播放录音失败");
					}

				}

			} else if (TextUtils.equals(action, "stopPlay")) {
				// 播放ID
				String play_id = request.params.optString("play_id");
				// stopPlay echoes the play_id and sends playEnd right away, before cancelling the
				// timers and stopping the player.
				result.put("play_id", play_id);

				jsonRpClient.voice("playEnd", null, 0, 0, play_id, null, 0);

				if (updateMetersTimer != null) {
					updateMetersTimer.getTimer().cancel();
					updateMetersTimer = null;
				}
				if (playProgressTimer != null) {
					playProgressTimer.getTimer().cancel();
					playProgressTimer = null;
				}
				mRecoud.stopPlaying();
			} else if (TextUtils.equals(action, "getLength")) {

				// getLength finds files only through the url cache; record_id here holds a local
				// path taken from url_local.
				final String url = request.params.optString("url");
				String record_id = null;
				File file1 = null;

				if (!TextUtils.isEmpty(url) && url_local != null && url_local.containsKey(url)) {
					record_id = url_local.get(url);
					file1 = new File(record_id);
				}

				// Same download rule as startPlay; this branch returns null and answers later with
				// the length once the file is ready.
				if ((!TextUtils.isEmpty(url) && url_local != null && !url_local.containsKey(url))
						|| (file1 != null && !file1.isFile()) || (file1 != null && !file1.exists())) {

					mRecoud.downloadVoice(url, new ImageLoader.DownloadListener() {

						@Override
						public void onComplete(final String filePath, ChatMessage chatMessage) {
							final int flag = chatMessage.contentType;
							if (flag == 2) {

								mHtml5Activity.runOnUiThread(new Runnable() {
									public void run() {
										final String onComplete_fileName = filePath;

										url_local.put(url, onComplete_fileName);

										// The file is loaded into the player without a completion
										// listener only to read its duration.
										mRecoud.startPlaying(onComplete_fileName, mRecoud, null, false);

										JsonRpcResponse response = new JsonRpcResponse();
										response.id = request.id;
										response.jsonrpc = request.jsonrpc;
										JSONObject result = new JSONObject();
										try {
											result.put("length", mRecoud.getDuration());
										} catch (JSONException e) {
											e.printStackTrace();
										}
										response.result = result;
										mRpcRouter.getJsonRpcClient().sendRpcString(
												JsonRpcHelper.getRpcStrToJS(response.getRpcString()));

									}
								});

							}

						}

						@Override
						public void onFailed(ChatMessage chatMessage) {
							int flag = chatMessage.contentType;
						}

					});

					return null;

				} else {

					File file2 = new File(record_id);

					if (file2.isFile() && file2.exists()) {

						// Loads the cached file in the same way so getDuration reports its length
						// in the synchronous result.
						mRecoud.startPlaying(record_id, mRecoud, null, false);

						result.put("length", mRecoud.getDuration());
					} else {
						result.put("is_error", true);
						result.put("code", -32000);
						result.put("message", "获取长度失败");
					}

				}
			}

		} catch (Exception e) {
		}

		// Actions that reply later return null earlier; every other action ends here with its
		// synchronous result.
		return result;

	}

}
