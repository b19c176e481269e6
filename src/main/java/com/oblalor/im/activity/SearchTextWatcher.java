/*
 * Text watcher for GroupLocalSearchActivity that filters after every edit. Non-blank text shows
 * the clear button, runs filterResults and shows the result list. Blank text hides the no-data
 * text, the result list and the clear button.
 */
package com.oblalor.im.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {

    final GroupLocalSearchActivity activity;

    SearchTextWatcher(GroupLocalSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The text is trimmed first, so text made only of spaces counts as empty.
        String text = s.toString().trim();
        if (text.length() > 0) {
            activity.clearBtn.setVisibility(View.VISIBLE);
            //执行搜索
            activity.filterResults(s.toString().trim().replaceAll(" ", ""));
            activity.resultList.setVisibility(View.VISIBLE);
        }
        else {
            activity.noDataText.setVisibility(View.GONE);
            activity.resultList.setVisibility(View.GONE);
            activity.clearBtn.setVisibility(View.GONE);
        }
    }

}
