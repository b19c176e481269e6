/*
 * Editor action listener for the search box: the search action or the Enter key clicks the right
 * image button, and the keyboard is hidden only when the box holds text.
 */
package com.oblalor.android.dingdong.control;

import android.view.KeyEvent;
import android.widget.TextView;

final class ZhaoHuoListSearchEditorActionListener implements TextView.OnEditorActionListener {

    final ZhaoHuoListActivity activity;

    ZhaoHuoListSearchEditorActionListener(ZhaoHuoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Action 3 is EditorInfo.IME_ACTION_SEARCH and key 66 is KeyEvent.KEYCODE_ENTER; returning
        // true marks the event handled.
        if (actionId == 3 || (event != null && event.getKeyCode() == 66)) {
            activity.rightImageButton.performClick();
            if (activity.searchEdit.getText().length() != 0) {
                activity.inputMethodManager.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), 0);
            }
            return true;
        }
        return false;
    }
}
