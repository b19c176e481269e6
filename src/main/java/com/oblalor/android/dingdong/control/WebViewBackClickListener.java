/*
 * Handles the web screen's back button. It hides the keyboard, then steps back one page in the web
 * view's history when it can, and otherwise leaves the screen.
 */
package com.oblalor.android.dingdong.control;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class WebViewBackClickListener implements View.OnClickListener {
    WebViewBackClickListener(WebViewActivity activity_this) {
        super();
        activity = activity_this;
    }

    @Override
    public final void onClick(View view) {
        final WebViewActivity activity = this.activity;

        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(activity.leftImageButton.getApplicationWindowToken(), 0);

        boolean back = true;
        // When backImmediate is true, web history is skipped and the screen is left even if the
        // web view could go back.
        if (!activity.backImmediate) {
            if (activity.webView.canGoBack()) {
                activity.webView.goBack();
                back = false;
            }
        }
        // back stays true unless goBack ran. For example, on the first page canGoBack is false, so
        // onBackPressed runs.
        if (back) {
            activity.onBackPressed();
        }
    }

    final WebViewActivity activity;
}
