package com.oblalor.android.publish.control;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.publish.model.TopConditionInfo;

import java.io.InputStream;

/**
 * 解析置顶条件并交给页面的 TopConditionHandler：0 条件，1 服务器拒绝或无法解析，2 无响应，3 网络错误
 */
final class TopConditionLoadCallback implements HttpListener {
	/**
	 * The page's handler gets every result as a message; what 0 to 3 mean is listed above.
	 */
	final TopConditionActivity activity;

	TopConditionLoadCallback(TopConditionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onHttpComplete(NetRequest request) {
		// Error code 2 must be checked before the general error branch below, which would
		// otherwise report it as 3.
		if (request.errorCode == 2) {
			activity.handler.sendEmptyMessage(1);
			return;
		}
		// Any other error, or a body that is not a stream, counts as a network error.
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
			// A reply that is not valid JSON throws here and is reported as 1.
			activity.handler.sendMessage(activity.handler.obtainMessage(0, new TopConditionInfo(content)));
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(1);
		}
	}
}
