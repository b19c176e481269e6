/*
 * Handles the store-list response for the add-job screen. The body of a successful response is
 * parsed into job fields. A non-empty result is written to the gj_dd_store file, becomes the
 * activity's itemList and refreshes the store view. An unsuccessful response shows the
 * load-failure view only when no text was supplied.
 */
package com.oblalor.android.zhaohuo.control;

import android.text.TextUtils;

import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.http.ResponseModel;
import com.oblalor.android.zhaohuo.parse.JobFieldCache;
import com.oblalor.android.zhaohuo.model.PostDetailInfo;

import java.util.ArrayList;

final class StoreListCallback extends RequestHandler<ResponseModel> {
    final PublishZhaoHuoAddJobActivity activity;
    final String text;

    StoreListCallback(final PublishZhaoHuoAddJobActivity activity, final Class<ResponseModel> clazz, final String text) {
        super(clazz);
        this.activity = activity;
        this.text = text;
    }
    
    @Override
    public final void onModelParsed(final ResponseModel responseModel) {
        // The whole callback is skipped when the activity is finishing, so a late response does
        // not touch its views.
        if (!this.activity.isFinishing()) {
            try {
                if (responseModel.isSuccess()) {
                    final String readBodyString = responseModel.readBodyString();
                    if (!TextUtils.isEmpty(readBodyString)) {
                        final ArrayList<PostDetailInfo> fields = JobFieldCache.getInstance().parseFields(readBodyString);
                        // An empty body or an empty parse result leaves the current list and view
                        // unchanged and shows no failure.
                        if (fields != null && fields.size() > 0) {
                            PublishZhaoHuoAddJobActivity.writeJobsFile(this.activity, readBodyString, "gj_dd_store");
                            this.activity.itemList = fields;
                            this.activity.refreshStoreView(true);
                        }
                    }
                }
                else if (TextUtils.isEmpty(this.text)) {
                    this.activity.showLoadFail();
                }
            }
            catch (Exception ex) {
                // Any exception from parsing, writing or refreshing shows the failure view,
                // whatever the text.
                this.activity.showLoadFail();
            }
        }
    }
}
