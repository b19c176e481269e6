/*
 * Text watcher for the search box. After each change, the given view is shown when there is text
 * and hidden when the box is empty. When searchTriggered is set the list reloads with
 * loadList(false); otherwise the suggestion popup is filtered by the new text.
 */
package com.oblalor.android.dingdong.control;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ZhaoHuoListSearchTextWatcher implements TextWatcher {
    final ZhaoHuoListActivity activity;
    final View view;

    ZhaoHuoListSearchTextWatcher(ZhaoHuoListActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // 0 is View.VISIBLE and 8 is View.GONE, so the hidden view takes no layout space.
        view.setVisibility(s.length() > 0 ? 0 : 8);
        if (activity.searchTriggered) {
            activity.loadList(false);
        } else {
            activity.suggestionPopup.setKeyword(s.toString());
        }
    }
}
