/*
 * Handles taps on a suggestion row's right icon. The icon's tag, set in
 * SuggestionPopupWindow.bindView, is either a suggestion's text or a HistoryItem. In both cases
 * its keyword is copied into the popup's input box and the cursor is moved to the end.
 */
package com.oblalor.android.ui;

import android.view.View;

import com.oblalor.android.GJApplication;
import com.oblalor.android.history.HistoryItem;
import com.oblalor.android.lib.util.AppUtils;

final class TagClickListener implements View.OnClickListener {
	final SuggestionPopupWindow owner;

	TagClickListener(SuggestionPopupWindow window) {
		owner = window;
	}

	@Override
	public final void onClick(View view) {
		// A null tag, as on the clear-history row, matches neither branch, so the tap has no
		// effect.
		Object object = view.getTag();
		if (object instanceof String) {
			GJApplication.getCrashReporter().logCode(526);
			// 远程候选词上的添加按钮
			AppUtils.onEventFlagF("search_bn_add");
			String keyword = (String) object;
			owner.inputEditText.setText(keyword);
			// Putting the cursor after the last character lets typing continue from the end of the
			// copied keyword.
			owner.inputEditText.setSelection(keyword.length());
			if (owner.listener != null) {
				SuggestionPopupWindow.SuggestionListener listener = owner.listener;
			}
		} else if (object instanceof HistoryItem) {
			// 历史搜索上的添加按钮
			HistoryItem item = (HistoryItem) object;
			owner.inputEditText.setText(item.keyword);
			owner.inputEditText.setSelection(item.keyword.length());
			if (owner.listener != null) {
				SuggestionPopupWindow.SuggestionListener listener = owner.listener;
				String keyword = item.keyword;
			}
		}
	}
}
