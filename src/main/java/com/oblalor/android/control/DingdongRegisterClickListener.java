/*
 * Opens the registration screen for a result with request code 4, so the login activity can tell
 * this result apart from the forgot-password screen's code 3.
 */
package com.oblalor.android.control;

import android.content.Intent;
import android.view.View;

final class DingdongRegisterClickListener implements View.OnClickListener {
    final GJLifeLoginActivity activity;
    DingdongRegisterClickListener(GJLifeLoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(activity, DingdongRegisterActivity.class);
        activity.startActivityForResult(intent, 4);
    }
}
