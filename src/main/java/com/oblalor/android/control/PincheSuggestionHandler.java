package com.oblalor.android.control;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.oblalor.android.data.catalog.OptionList;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 拼车地点联想词（ajaxSuggestion）的回复：在主线程把联想词列表交给输入页显示；请求失败或回复读不出时不改列表。
 */
final class PincheSuggestionHandler extends Handler implements HttpListener {
	private final PincheSuggestionActivity activity;
	private final String keyword;

	PincheSuggestionHandler(PincheSuggestionActivity activity, Looper looper, String keyword) {
		// handleMessage runs on this looper's thread, which must be the thread that owns the
		// activity's views.
		super(looper);
		this.activity = activity;
		this.keyword = keyword;
	}

	@Override
	public final void onHttpComplete(NetRequest request) {
		OptionList suggestions = null;
		if (request.errorCode == 0 && request.body instanceof InputStream) {
			suggestions = OptionList.parse((InputStream) request.body);
		}
		if (suggestions != null) {
			ArrayList<String> words = new ArrayList<String>();
			for (OptionList.Option option : suggestions.options) {
				words.add(option.text);
			}
			// The list is posted as a message so showSuggestions runs on the looper's thread;
			// after a failure nothing is posted.
			sendMessage(obtainMessage(0, words));
		}
	}

	@Override
	public final void handleMessage(Message msg) {
		// A reply that arrives after the screen began finishing is dropped.
		if (!activity.isFinishing()) {
			// Passes the keyword this request was made for, not the field's current text.
			activity.showSuggestions(keyword, (ArrayList<String>) msg.obj);
		}
	}
}
