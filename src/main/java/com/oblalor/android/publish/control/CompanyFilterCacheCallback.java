/*
 * Caches a successful filter-data reply to private storage without touching the UI. It rewinds the
 * parsed response's stream and writes the raw bytes to a file keyed by the activity's category and
 * this callback's category.
 */
package com.oblalor.android.publish.control;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.http.ResponseModel;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.response.ModelResult;

final class CompanyFilterCacheCallback extends RequestHandler {
    final PubRecruitTemplateActivity activity;
    final int categoryId;

    CompanyFilterCacheCallback(PubRecruitTemplateActivity activity, Class classType, int categoryId) {
        super(classType);
        this.activity = activity;
        this.categoryId = categoryId;
    }

    @Override
    public final void onModelParsed(ResponseModel model) {
        ModelResult modelResult = (ModelResult) model;
        // Writes only when the activity is alive, the result succeeded and it carries groups;
        // otherwise the reply is dropped silently.
        if (!this.activity.isFinishing() && modelResult.isSuccess() && modelResult.result != null && modelResult.result.getGroups() != null) {
            InputStream is = modelResult.rewindStream();
            if (is != null) {
                try {
                    // This is the same file PostFilterCallback writes. For example, activity
                    // category 2 and categoryId 7 give 2_7_Company_post_filter_data in the private
                    // post_acategories directory. A write failure is only logged.
                    String filePath = this.activity.context.getDir("post_acategories", Context.MODE_PRIVATE).getAbsolutePath() + File.separator
                            + this.activity.categoryId
                            + "_" + this.categoryId
                            + "_Company_post_filter_data";
                    StreamUtils.writeToFile(is, filePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
