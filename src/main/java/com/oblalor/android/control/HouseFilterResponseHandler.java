package com.oblalor.android.control;

import com.oblalor.android.api.FilterRequest;
import com.oblalor.android.cache.FilterCache;
import com.oblalor.android.data.catalog.CategoryResponse;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.net.HttpResponseParser;

/**
 * 小区房源的筛选项取到后存进 FilterCache，并显示在列表的筛选栏上；取不到时不显示筛选栏。
 */
final class HouseFilterResponseHandler implements HttpListener {
    private final HouseListActivity activity;
    private final FilterRequest request;

    HouseFilterResponseHandler(HouseListActivity activity, FilterRequest request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onHttpComplete(NetRequest task) {
        HttpResponseParser parser = new HttpResponseParser();
        parser.parse(task);
        final CategoryResponse filters = parser.isSuccess() ? CategoryResponse.parse(parser.getData()) : null;
        // Without filters nothing is cached or shown, so the filter bar stays hidden.
        if (filters == null) {
            return;
        }
        // This is cached on the calling thread under the city and subcategory, even if the screen
        // has since closed.
        FilterCache.putFilterGroups(request.cityDomain, request.subCategoryId, filters.groups);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    activity.setFilterGroups(filters.groups);
                }
            }
        });
    }
}
