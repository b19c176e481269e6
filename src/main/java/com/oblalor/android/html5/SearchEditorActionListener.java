/*
 * Turns the keyboard's search action or an Enter key press in the search field into a click on the
 * title bar's search button, so both paths share the same empty-input check and search call.
 */
package com.oblalor.android.html5;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final Html5Activity activity;

    SearchEditorActionListener(Html5Activity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int actionId, KeyEvent keyevent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (keyevent != null && keyevent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // Clicking the button reuses the trimming, empty-input toast and edit-mode check in
            // the activity's onClick.
            activity.rightImageButton.performClick();
            // The keyboard is hidden only when there is text, so after an empty-input toast the
            // user can keep typing.
            if (activity.searchEdit.getText().length() != 0) {
                activity.inputMethodManager.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), 0);
            }
            return true;
        } else {
            return false;
        }
    }
}
