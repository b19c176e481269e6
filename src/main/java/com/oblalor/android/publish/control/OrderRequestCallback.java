package com.oblalor.android.publish.control;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.publish.model.OrderInfo;

import java.io.InputStream;

/**
 * Parses the order answer and hands it to the activity's OrderHandler: a network failure is 3, an
 * empty body 2, a refused request or an answer that is no order 1.
 */
final class OrderRequestCallback implements HttpListener {
	final OrderContentActivity activity;

	OrderRequestCallback(OrderContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onHttpComplete(NetRequest request) {
		// Checked first: errorCode 2 means refused even if a body came, and it is reported as 1.
		if (request.errorCode == 2) {
			activity.handler.sendEmptyMessage(1);
			return;
		}
		// Any other error code, or a body that is not a stream, is a network error.
		if (request.errorCode != 0 || !(request.body instanceof InputStream)) {
			activity.handler.sendEmptyMessage(3);
			return;
		}
		String content = StreamUtils.readString((InputStream) request.body);
		if (content == null || content.length() == 0) {
			activity.handler.sendEmptyMessage(2);
			return;
		}
		try {
			// If OrderInfo cannot parse the text it throws, and that counts as 1.
			activity.handler.sendMessage(activity.handler.obtainMessage(0, new OrderInfo(content)));
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(1);
		}
	}
}
