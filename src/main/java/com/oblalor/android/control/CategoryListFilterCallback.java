package com.oblalor.android.control;

import com.oblalor.android.data.loader.DataLoader;
import com.oblalor.android.data.catalog.CategoryResponse;

/** 筛选模板收到后装到筛选栏 */
final class CategoryListFilterCallback implements DataLoader.ResultListener {
    final CategoryPostListActivity activity;

    CategoryListFilterCallback(CategoryPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object data) {
        // Cleared before the checks, so a finishing activity or a null reply still releases the
        // pending flag.
        activity.requestPending = false;
        if (!activity.isFinishing() && data != null) {
            activity.applyFilters((CategoryResponse) data);
        }
    }
}
