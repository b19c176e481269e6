package com.oblalor.android.zhaohuo.map;

import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.zhaohuo.control.PublicZhaohuoTemplateActivity;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the publish response on the request thread, then hands the result to the UI thread.
 */
final class ShopPublishCallback implements HttpListener {
	final ShopPublisher publisher;
	final GJLifeActivity activity;
	final PublicZhaohuoTemplateActivity.PublishCallback callback; // 回调
	int errorCode;
	JSONObject result;

	ShopPublishCallback(ShopPublisher shopPublisher, GJLifeActivity lifeActivity,
			PublicZhaohuoTemplateActivity.PublishCallback publishCallback) {
		this.publisher = shopPublisher;
		this.activity = lifeActivity;
		this.callback = publishCallback;
	}

	@Override
	public final void onHttpComplete(NetRequest netRequest) {
		String str;
		try {
			// When the activity is finishing or there is no body, nothing is reported and the
			// callback never fires.
			if (!this.activity.isFinishing() && (netRequest.body != null)) {
				str = StreamUtils.readString((InputStream) netRequest.body); // 返回结果
				this.result = new JSONObject(str);
				// A missing errCode reads as 0, which counts as success.
				this.errorCode = this.result.optInt("errCode");
				this.activity.runOnUiThread(new ShopResultRunnable(this));
			}
		} catch (JSONException e) {
			if (this.callback != null) {
				str = "链接网络错误哦";
				this.callback.onResult(false, str);
			}
			e.printStackTrace();
		}

	}

}
