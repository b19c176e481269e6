package com.oblalor.android.control;

import com.oblalor.android.lib.location.LocationInfo;
import com.oblalor.android.lib.location.PositionHandler;
import com.oblalor.android.lib.util.TimedCache;

/** 附近模式的定位结果（在主线程处理）：定到了就按新位置筛选并重新加载，定不到时显示无法定位 */
final class CategoryListLocationCallback extends PositionHandler {
    final CategoryPostListActivity activity;

    CategoryListLocationCallback(CategoryPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleLocated(LocationInfo location) {
        // A fix that arrives after the activity has started finishing is dropped, neither cached
        // nor applied.
        if (activity.isFinishing()) {
            return;
        }
        // Caches the fix for 180000 ms, that is three minutes.
        TimedCache.getInstance().put("KEY_POST_LIST_LOCATION", location, 180000L);
        // The filters are updated before reloadData, so the reload uses the new position.
        activity.updateLatLngFilter(location);
        activity.adjustFiltersForMode();
        activity.refreshQuickFilters();
        activity.reloadData(true);
    }

    @Override
    public void handleLocationDisabled() {
        // Disabled location and a timeout both end in this same view state.
        activity.setViewState(23);
    }

    @Override
    public void handleNetworkStatus(boolean network) {
    }

    @Override
    public void handleTimeout() {
        activity.setViewState(23);
    }
}
