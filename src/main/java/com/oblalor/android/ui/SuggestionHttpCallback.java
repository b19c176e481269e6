/*
 * Handles the server reply to one keyword's suggestion request. On success it parses the body into
 * an OptionList, caches it under the keyword, and publishes it only if that keyword is still the
 * popup's current one.
 */
package com.oblalor.android.ui;

import java.io.InputStream;

import com.oblalor.android.data.catalog.OptionList;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.ui.SuggestionPopupWindow.SuggestionThread;

final class SuggestionHttpCallback implements HttpListener {
	final SuggestionThread thread;
	final String keyword;

	SuggestionHttpCallback(SuggestionThread thread, String keyword) {
		this.thread = thread;
		this.keyword = keyword;
	}

	@Override
	public final void onHttpComplete(NetRequest request) {
		if (!thread.outer.activity.isFinishing() && request.errorCode == 0) {
			InputStream stream = (InputStream) request.body;
			OptionList suggestions = OptionList.parse(stream);
			if (suggestions != null) {
				thread.suggestionCache.put(keyword, suggestions);
				// A reply for a keyword the user has since changed stays cached but is not shown.
				if (keyword.equals(thread.outer.keyword)) {
					thread.publishSuggestions(keyword);
				}
			}
		}

		// Removed on every outcome, including errors, so the same keyword can be requested again
		// when it is set once more.
		thread.requestedKeywords.remove(keyword);
	}
}
