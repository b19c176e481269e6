/*
 * Click handler that asks the detail activity to toggle hiring, passing along the activity's
 * current isPaused flag.
 */
package com.oblalor.android.zhaohuo.control;

import android.view.View;

final class DetailActionClickListener implements View.OnClickListener {
    final ZhaoHuoDetailActivity activity;

    DetailActionClickListener(ZhaoHuoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ZhaoHuoDetailActivity.requestToggleHiring(this.activity, this.activity.isPaused);
    }
}
