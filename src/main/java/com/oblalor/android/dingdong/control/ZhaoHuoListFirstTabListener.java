/*
 * First tab of the list screen: switches the list to mode 1, and does nothing when that mode is
 * already active.
 */
package com.oblalor.android.dingdong.control;

import android.view.View;

final class ZhaoHuoListFirstTabListener implements View.OnClickListener {

    final ZhaoHuoListActivity activity;

    ZhaoHuoListFirstTabListener(ZhaoHuoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.listMode != 1) {
            activity.switchListMode(1);
        }
    }
}
