package com.oblalor.android.comment;

import android.app.Activity;
import android.content.Intent;

import com.oblalor.android.control.JobSearchIntents;

/**
 * 从浏览记录重新打开类目帖子列表。
 */
public final class CategoryNavigator {

    private CategoryNavigator() {
    }

    /** 某类目下一个条目（如二手物品中的“自行车”）的列表：条目 id 即小类 id */
    public static void openCategory(Activity activity, int categoryId, String itemId, String itemName) {
        int subCategoryId;
        try {
            // A null or non-numeric item id opens subcategory -1 instead of throwing.
            subCategoryId = Integer.parseInt(itemId);
        } catch (NumberFormatException e) {
            subCategoryId = -1;
        }
        activity.startActivity(listIntent(activity, categoryId, subCategoryId, itemName));
    }

    /** 带记录中保存的筛选和查询参数、显示样式的帖子列表 */
    public static void openCategoryList(Activity activity, int categoryId, int subCategoryId, String name,
            String filterParams, String queryParams, int displayStyle) {
        Intent intent = listIntent(activity, categoryId, subCategoryId, name);
        intent.putExtra("extra_filter_params", filterParams);
        intent.putExtra("extra_query_params", queryParams);
        intent.putExtra("extra_display_style", displayStyle);
        activity.startActivity(intent);
    }

    /**
     * Both entry points build on this, so the list screen always gets the subcategory name extra.
     */
    private static Intent listIntent(Activity activity, int categoryId, int subCategoryId, String name) {
        JobSearchIntents.SearchParams params = new JobSearchIntents.SearchParams();
        params.activity = activity;
        params.from = 1;
        params.categoryId = categoryId;
        params.subCategoryId = subCategoryId;
        Intent intent = JobSearchIntents.createIntent(params);
        intent.putExtra("extra_subcategory_name", name);
        return intent;
    }
}
