/*
 * Handles the shop's minor-category result. Invalid results and empty lists show a toast.
 * Otherwise the categories become the picker's groups and the first category's prices are loaded.
 */
package com.oblalor.android.control;

import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.model.MinorCategoryResult;

/** The shop's minor categories: the picker is set up and the first one's prices are loaded. */
final class QuotationCategoryListCallback extends RequestHandler<MinorCategoryResult> {
    QuotationCategoryListCallback(QuotationActivity activity, Class<MinorCategoryResult> modelClass) {
        super(modelClass);
        this.activity = activity;
    }

    @Override
    public void onModelParsed(MinorCategoryResult result) {
        if (activity.isFinishing()) {
            return;
        }
        activity.dismissProgressDialog();
        if (!result.isValid()) {
            // An empty server message falls back to the generic load-failed text.
            activity.showToast(result.message.length() > 0 ? result.message : "报价单加载失败");
        } else if (result.categories.isEmpty()) {
            activity.showToast("该店铺暂无报价");
        } else {
            // groups is set before setupCategoryPicker and the detail load, both of which come
            // after it.
            activity.groups = result.categories;
            activity.setupCategoryPicker();
            activity.loadQuotationDetail(result.categories.get(0));
        }
    }

    final QuotationActivity activity;
}
