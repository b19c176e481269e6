/*
 * Long-click handler that returns true, consuming every long click so the view's default
 * long-press handling never runs.
 */
package com.oblalor.android.html5;

import android.view.View;

final class LongClickBlocker implements View.OnLongClickListener {
    final Html5Activity activity;

    LongClickBlocker(Html5Activity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        return true;
    }
}
