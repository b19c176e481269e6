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
			// When the activity is finishing nothing is reported. A request that failed on the
			// network has no body; its "" fails to parse and is reported like any other bad body.
			if (!this.activity.isFinishing()) {
				str = netRequest.body != null ? StreamUtils.readString((InputStream) netRequest.body) : ""; // 返回结果
				this.result = new JSONObject(str);
				// A missing errCode reads as 0, which counts as success.
				this.errorCode = this.result.optInt("errCode");
				this.activity.runOnUiThread(new ShopResultRunnable(this));
			}
		} catch (JSONException e) {
			if (this.callback != null) {
				this.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.onResult(false, "链接网络错误哦");
					}
				});
			}
			e.printStackTrace();
		}

	}

}
