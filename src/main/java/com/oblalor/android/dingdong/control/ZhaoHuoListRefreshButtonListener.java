package com.oblalor.android.dingdong.control;

import android.view.View;

final class ZhaoHuoListRefreshButtonListener implements View.OnClickListener {

    final ZhaoHuoListActivity activity;

    ZhaoHuoListRefreshButtonListener(ZhaoHuoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The filters are loaded again only when the quick filter bar is hidden.
        if (!activity.quickFilterContainer.isShown()) {
            activity.loadFilters();
        }
        activity.loadList(true);
    }
}
