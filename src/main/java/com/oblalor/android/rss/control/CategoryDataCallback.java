package com.oblalor.android.rss.control;

import com.oblalor.android.data.catalog.CategoryResponse;
import com.oblalor.android.data.loader.DataLoader;

/** 二手物品的标签（筛选模板）取到后列出；取不到时 showSubCategories 提示出错 */
final class CategoryDataCallback implements DataLoader.ResultListener {
    private final RssSubCategroyActivity activity;

    CategoryDataCallback(RssSubCategroyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object data) {
        // A failed load is passed on as well, and showSubCategories shows the error. Data that is
        // not a CategoryResponse throws ClassCastException.
        activity.showSubCategories((CategoryResponse) data);
    }
}
