/*
 * Clears LocalSearchActivity's search text, which fires its SearchTextWatcher and so hides the
 * results and this button.
 */
package com.oblalor.android.jobs.control;

import android.view.View;

final class ClearClickListener implements View.OnClickListener {

    final LocalSearchActivity activity;

    ClearClickListener(LocalSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.searchEdit.setText("");
    }
}
