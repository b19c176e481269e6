/*
 * Finishes an item data request. A successful body is cached in the "action" preferences under
 * "actionJson" and parsed, while a failure falls back to the last cached text. In both cases the
 * listener is called once.
 */
package com.oblalor.android.action;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

final class ActionLoadCallback implements HttpListener {
	final ActionDataListener callback;
	
	ActionLoadCallback(ActionDataListener c) { callback = c; }
	
	@Override
	public final void onHttpComplete(NetRequest request) {
		ActionData data = null;
		
		Context context = GJApplication.getInstance();
		
		SharedPreferences settings = context.getSharedPreferences("action", Context.MODE_PRIVATE);
		
		if (request.errorCode == 0) {
			InputStream stream = (InputStream)request.body;
			String content = StreamUtils.readStream(stream);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("actionJson", content);
			// The cache is written before parsing, so even text that fails to parse becomes the
			// new fallback.
			editor.commit();
			data = ActionData.parse(content);
			callback.onDataReady(data);
		}
		else {
			String json = settings.getString("actionJson", null);
			data = ActionData.parse(json);
			// With nothing cached, parse gets null and the listener receives null.
			callback.onDataReady(data);
		}
	}
}
