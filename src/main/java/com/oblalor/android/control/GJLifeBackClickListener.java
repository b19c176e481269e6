/*
 * Back-button handler for the title bar: it runs the activity's back action, then hides the soft
 * keyboard.
 */
package com.oblalor.android.control;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class GJLifeBackClickListener implements View.OnClickListener {
    final GJLifeActivity activity;

    GJLifeBackClickListener(GJLifeActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.onBackPressed();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token is taken from leftImageButton, and flag 0 asks for no extra hide
        // options.
        imm.hideSoftInputFromWindow(activity.leftImageButton.getApplicationWindowToken(), 0);
    }
}
