/*
 * Handles the parsed quotation reply for QuotationActivity. Unless the activity is finishing, it
 * closes the progress dialog. It then shows the result's groups when the result is valid, or a
 * toast otherwise.
 */
package com.oblalor.android.control;

import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.model.QuotationResult;

/** The prices of the chosen minor category, shown group by group. */
final class QuotationDetailCallback extends RequestHandler<QuotationResult> {
    QuotationDetailCallback(QuotationActivity activity, Class<QuotationResult> modelClass) {
        super(modelClass);
        this.activity = activity;
    }

    @Override
    public void onModelParsed(QuotationResult result) {
        if (activity.isFinishing()) {
            return;
        }
        activity.dismissProgressDialog();
        if (result.isValid()) {
            activity.showQuotationGroups(result.groups);
        } else {
            // An empty server message falls back to the fixed 报价单加载失败 text. result.message must be
            // non-null here.
            activity.showToast(result.message.length() > 0 ? result.message : "报价单加载失败");
        }
    }

    final QuotationActivity activity;
}
