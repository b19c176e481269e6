package com.oblalor.android.publish.control;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 解析下单结果并交给页面的 TopConditionHandler：10 订单，11 服务器拒绝或无法解析，12 无响应，13 网络错误；
 * 11、12 带上请求参数以便重试
 */
final class PayInfoCallback implements HttpListener {
	final TopConditionActivity activity;
	final HashMap map;

	PayInfoCallback(TopConditionActivity activity, HashMap map) {
		this.activity = activity;
		this.map = map;
	}

	@Override
	public final void onHttpComplete(NetRequest request) {
		// errorCode 2 is checked first and treated as refused, with the map kept for retry.
		if (request.errorCode == 2) {
			activity.handler.sendMessage(activity.handler.obtainMessage(11, map));
			return;
		}
		if (request.errorCode != 0 || !(request.body instanceof InputStream)) {
			// No map is attached, so a network error is only reported.
			activity.handler.sendEmptyMessage(13);
			return;
		}
		String content = StreamUtils.readString((InputStream) request.body);
		if (content == null || content.length() == 0) {
			activity.handler.sendMessage(activity.handler.obtainMessage(12, map));
			return;
		}
		try {
			// Any JSON object counts as an order; its content is not checked here.
			activity.handler.sendMessage(activity.handler.obtainMessage(10, new JSONObject(content)));
		} catch (Exception e) {
			activity.handler.sendMessage(activity.handler.obtainMessage(11, map));
		}
	}
}
