/*
 * Empties GJLifeRegisterActivity's confirmPasswordEdit on click, so a watcher on that field sees
 * empty text.
 */
package com.oblalor.android.control;

import android.view.View;

final class GJLifeRegisterClearClickListener implements View.OnClickListener {
    final GJLifeRegisterActivity activity;

    GJLifeRegisterClearClickListener(GJLifeRegisterActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.confirmPasswordEdit.setText("");
    }
}
