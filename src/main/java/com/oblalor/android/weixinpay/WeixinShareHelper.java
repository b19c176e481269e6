/*
 * Wraps one lazily created WeChat client that all callers share through getInstance. Only the
 * context passed on the first call builds it, and later contexts are ignored. Each share method
 * wraps its content in a media message and builds a send request tagged with a time-based
 * transaction string. It sets the scene field to 1 when share2Moment is true and 0 otherwise, then
 * returns the client's result.
 */
package com.oblalor.android.weixinpay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.f.c_2;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelmsg.d_2;

/**
 * 微信分享管理类
 */

public final class WeixinShareHelper {

	// 应用id
	private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	private com.tencent.mm.sdk.f.a_2 api;

	/*
	 * 分享管理器实例
	 */
	private static WeixinShareHelper instance;

	public synchronized static WeixinShareHelper getInstance(Context context) {
		if (instance == null) {
			instance = new WeixinShareHelper(context);
		}
		return instance;
	}

	/**
	 * The client is bound to the fixed app id, and the context is used only here.
	 */
	private WeixinShareHelper(Context context) {
		api = c_2.a(context, WEIXIN_APP_ID, true);
	}

	/**
	 * 判断微信是否可用
	 */
	public final boolean isInstalled() {
		return api.a();
	}

	/**
	 * 判断微信版本是否支持分享
	 */
	public final boolean isSupported() {
		return api.b();
	}

	/**
	 * 注册应用
	 */
	public final boolean registerApp() {
		return api.a(WEIXIN_APP_ID);
	}

	/**
	 * 处理微信回调
	 */
	public final void handleIntent(Activity activity,
			com.tencent.mm.sdk.f.b_2 eventHandler) {
		api.a(activity.getIntent(), eventHandler);
	}

	/**
	 * 分享带图
	 * 
	 * @param share2Moment
	 *            分享到朋友圈/对话
	 */
	public final boolean share(String title,
			String description, Bitmap thumpImg, String url,
			boolean share2Moment) {

		WXWebpageObject webpage = new WXWebpageObject();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;

		// The thumbnail is always scaled to 150 by 150 pixels with filtering, so a non-square
		// source is stretched.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(thumpImg, 150, 150, true);
		msg.setThumbImage(thumbBmp);

		webpage.webpageUrl = url;

		final d_2.a_2 req = new d_2.a_2();

		// The tag is "appdata" followed by the current millisecond count, so two shares made in
		// the same millisecond get the same tag.
		req.a = "appdata" + System.currentTimeMillis();
		req.c = msg;
		req.d = 0;
		req.d = share2Moment ? 1 : 0;
		return api.a(req);
	}

	/**
	 * 分享文字
	 */
	public final boolean shareText(String text, String description,
			boolean share2Moment) {

		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		// Text shares set no title, only the text and the description.
		textObj.text = text;

		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(textObj);
		msg.description = description;

		// 构造一个Req
		d_2.a_2 req = new d_2.a_2();

		req.a = "appdata" + System.currentTimeMillis();
		req.c = msg;
		req.d = 0;
		req.d = share2Moment ? 1 : 0;
		return api.a(req);
	}

	/**
	 * 分享链接
	 */
	public final boolean share(String title, String description,
			String url, boolean share2Moment) {

		// 初始化一个WXWebpageObject，填写url
		WXWebpageObject webpage = new WXWebpageObject();
		// Builds the same request as the bitmap variant, but without a thumbnail.
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;

		webpage.webpageUrl = url;
		// 构造一个Req
		d_2.a_2 req = new d_2.a_2();

		req.a = "appdata" + System.currentTimeMillis();
		req.c = msg;
		req.d = 0;
		req.d = share2Moment ? 1 : 0;
		return api.a(req);
	}
}
