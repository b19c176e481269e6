/*
 * Holds one WeChat payment session: a JSON request string is parsed into order fields, a client is
 * built from the context and app id, and sendPayRequest copies those fields into a request. Every
 * create or init call replaces the shared static instance, so getInstance returns whichever
 * session was made last. init also stores a request id and a jsonrpc value, which are read back
 * through their getters.
 */
package com.oblalor.android.weixinpay;

import android.content.Context;
import android.content.Intent;

import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.Logger;
import com.tencent.mm.sdk.f.c_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付管理类
 */

public final class PayManager {

	
	// 应用id
	private String appId;
	// 应用密钥
	private String appKey;
	// 随机字符串
	private String nonceStr;
	// package 参数
	private String packageValue;
	// 商户号
	private String partnerId;
	// 预支付码
	private String prepayId;
	// 时间戳
	private String timeStamp;
	// 签名
	private String sign;
	private String outTradeNo;
	private String requestStr;
	private Context context;
	private String tradeTitle;
	private String tradeBody;
	
	public final String getTradeTitle() {
		return tradeTitle;
	}

	public final String getTradeBody() {
		return tradeBody;
	}

	private com.tencent.mm.sdk.f.a_2 api;

	/**
	 * The client is built only when a context is given, and registration runs only once a client
	 * exists. With a null context, api stays null and isPayReady returns false.
	 */
	private PayManager(String requestStr, Context context,String title,String body) {
		this.requestStr = requestStr;
		this.context = context;
		this.tradeTitle = title;
		this.tradeBody = body;
		appId = "YOUR_WEIXIN_APP_ID";
		if (this.requestStr != null) {
			parseRequest(this.requestStr);
		}

		if (this.context != null && appId != null) {
			api = c_2.a(this.context, appId, true);
		}

		if (appId != null && api != null) {
			registerApp();
		}
	}

	/*
	 * 初始化支付管理器
	 */
	private static PayManager instance;

	public synchronized static PayManager create(String requestStr,
			Context context,String title,String body) {
		// Any earlier instance is replaced, not reused.
		instance = new PayManager(requestStr, context,title,body);
		return instance;
	}

	private String requestId;
	private String jsonrpc;

	/*
	 * H5页面调起支付时初始化，记下请求的id以便回传支付结果
	 */
	public synchronized static PayManager init(String requestStr,
			Context context, String requestId, String jsonrpc) {
		// Title and body stay null for sessions started this way.
		create(requestStr, context, null, null);
		instance.requestId = requestId;
		instance.jsonrpc = jsonrpc;
		return instance;
	}

	public final String getRequestId() {
		return requestId;
	}

	public final String getJsonrpc() {
		return jsonrpc;
	}

	/**
	 * 支付参数是否齐全
	 */
	public final boolean isPayReady() {
		// A request without prepayid leaves the field empty, so this returns false.
		return api != null && prepayId != null && prepayId.length() > 0;
	}

	public synchronized static PayManager getInstance() {
		return instance;
	}

	/**
	 * 判断微信是否可用
	 */
	public final boolean isWXAppInstalled() {
		return api.b();
	}

	/**
	 * 注册应用
	 */
	public final boolean registerApp() {
		return api.a(appId);
	}

	/**
	 * 判断微信版本是否支持支付
	 */
	public final boolean isWXAppSupportApi() {
		return api.a();
	}

	

	/**
	 * 解析调起支付请求发的参数数据
	 * 
	 */
	private void parseRequest(String requestStr) {
		Logger.error("WeiXinPay",
				"parserWeiXinRequestParam");
		JSONObject requestJson = null;
		try {
			requestJson = new JSONObject(requestStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// optString yields an empty string for a missing key, so absent parameters become empty
		// rather than null.
		appKey = requestJson.optString("appkey");
		nonceStr = requestJson.optString("noncestr");
		packageValue = requestJson.optString("package");
		partnerId = requestJson.optString("partnerid");
		prepayId = requestJson.optString("prepayid");
		timeStamp = requestJson.optString("timestamp");
		sign = requestJson.optString("sign");
		outTradeNo = requestJson.optString("out_trade_no");
	}

	/**
	 * 调起支付
	 * 
	 */
	public final void sendPayRequest() {
		// 调起微信支付
		com.tencent.mm.sdk.e.a_2 req = new com.tencent.mm.sdk.e.a_2();
		// Fields are sent exactly as parsed. appId comes from the constructor rather than the
		// request, and the raw request string is attached too.
		req.c = appId;
		req.d = partnerId;
		req.e = prepayId;
		req.f = nonceStr;
		req.g = timeStamp;
		req.h = packageValue;
		req.i = sign;
		req.j = requestStr;
		api.a(req);
	}

	/**
	 * 支付后跳回app
	 */
	public final void handleIntent(Intent intent, com.tencent.mm.sdk.f.b_2 eventHandler) {
		api.a(intent, eventHandler);
	}


	/**
	 * 重新获取用户信息
	 * 
	 */
	public final void login() {
		LoginHelper.fetchUserInfo(LoginHelper.getLoginId(),null);
	}

}
