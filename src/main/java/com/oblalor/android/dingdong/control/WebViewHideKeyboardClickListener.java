/*
 * Hides the soft keyboard using the given text view's window token, then leaves the screen through
 * onBackPressed. Unlike the back button listener, it does not step back through web history.
 */
package com.oblalor.android.dingdong.control;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class WebViewHideKeyboardClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {

        final WebViewActivity activity = this.activity;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(
                textView.getApplicationWindowToken(), 0);
        activity.onBackPressed();
    }

    WebViewHideKeyboardClickListener(WebViewActivity act, TextView tv) {
        activity = act;
        textView = tv;
    }

    final WebViewActivity activity;
    final TextView textView;
}
