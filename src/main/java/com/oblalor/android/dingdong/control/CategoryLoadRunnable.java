/*
 * Checks the category list after the launch category request ends, then either enters the main
 * screen or shows a retry/exit dialog. LaunchCategoryCallback posts it to the UI thread, so the
 * category load runs there too.
 */
package com.oblalor.android.dingdong.control;

import java.util.Vector;

import com.oblalor.android.DataCore;
import com.oblalor.android.data.catalog.FilterCategory;

final class CategoryLoadRunnable implements Runnable {

    final LaunchCategoryCallback owner;

    CategoryLoadRunnable(final LaunchCategoryCallback launchCategoryCallback) {
        owner = launchCategoryCallback;
    }

    @Override
    public final void run() {
        // 加载类别
        Vector<FilterCategory> serviceCategories = DataCore.loadCategories();

        // 载入成功
        if (serviceCategories != null && serviceCategories.size() > 0) {
            owner.activity.enterMain();
        } else {
            owner.activity.showTwoButtonDialog("提示 ", "加载类别信息失败，请重试！ ",
                    new CategoryRetryClickListener(this),
                    new CategoryExitClickListener(this));
            owner.activity.setRightButtonText("重试");
        }
    }

}
