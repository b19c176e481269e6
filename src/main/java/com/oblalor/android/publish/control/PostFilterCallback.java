/*
 * Handles the filter and template data reply for the recruit publish page. A valid result is
 * stored on the activity, rendered through fillTemplates, cached to the same private file
 * CompanyFilterCacheCallback writes, and then the views are bound. An invalid result shows a
 * prompt that may offer a retry.
 */
package com.oblalor.android.publish.control;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.http.ResponseModel;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.response.ModelResult;

final class PostFilterCallback extends RequestHandler {
    final PubRecruitTemplateActivity activity;
    final int categoryId;

    PostFilterCallback(PubRecruitTemplateActivity activity, Class classType, int categoryId) {
        super(classType);
        this.activity = activity;
        this.categoryId = categoryId;
    }

    @Override
    public final void onModelParsed(ResponseModel model) {
        ModelResult modelResult = (ModelResult) model;
        if (!this.activity.isFinishing()) {
            if (modelResult.isValid()) {
                this.activity.templateData = modelResult.result;
                this.activity.fillTemplates(this.activity.templateData);
                // The stream is rewound after parsing so the raw bytes can be saved. A null stream
                // just skips caching, and a write error is only logged.
                InputStream is = modelResult.rewindStream();
                if (is != null) {
                    try {
                        String filePath = this.activity.context.getDir("post_acategories", Context.MODE_PRIVATE).getAbsolutePath() + File.separator
                                + this.activity.categoryId
                                + "_" + this.categoryId
                                + "_Company_post_filter_data";
                        StreamUtils.writeToFile(is, filePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after the caching step, whether or not the write succeeded.
                this.activity.bindViews();
            } else {
                NetRequest request = modelResult.getResponse();
                // Error codes 1 and 3 ask showPrompt for a retry option; any other code shows the
                // message without one.
                boolean retryFlag = request.errorCode == 1 || request.errorCode == 3;
                String message = modelResult.getErrorMessage();
                this.activity.showPrompt(message, retryFlag);
            }
        }
    }
}
