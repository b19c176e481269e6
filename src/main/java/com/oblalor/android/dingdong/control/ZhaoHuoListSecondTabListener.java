/*
 * Second tab: switches the list to mode 2 when it is not already active. If filterParams has no
 * latlng entry, the location filters are removed and the list reloads with loadList(true).
 */
package com.oblalor.android.dingdong.control;

import android.view.View;

final class ZhaoHuoListSecondTabListener implements View.OnClickListener {

    final ZhaoHuoListActivity activity;

    ZhaoHuoListSecondTabListener(ZhaoHuoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.listMode != 2) {
            activity.switchListMode(2);
            if (activity.filterParams.get("latlng") == null) {
                activity.removeLocationFilters();
                activity.loadList(true);
            }
        }
    }
}
