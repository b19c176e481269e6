/*
 * Caches a publish detail reply for resuming. When the reply succeeds and has a publish item, the
 * rewound response stream is written to a file in the app's "post_acategories" directory. Whatever
 * the outcome, requestLastPostTemplates is called next, as long as the activity is not finishing.
 */
package com.oblalor.android.publish.control;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.http.ResponseModel;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.response.PublishDetailResult;

final class ResumeDataCallback extends RequestHandler {
    final PubBaseTemplateActivity activity;

    ResumeDataCallback(PubBaseTemplateActivity pubBaseTemplateActivity, Class responseClass) {
        super(responseClass);
        this.activity = pubBaseTemplateActivity;
    }

    @Override
    public final void onModelParsed(ResponseModel responseModel) {
        PublishDetailResult publishDetailResult = (PublishDetailResult) responseModel;
        if (!this.activity.isFinishing()) {
            if (publishDetailResult.isSuccess() && publishDetailResult.publishItem != null) {
                // The model has already read the body, so the stream must be rewound before it can
                // be written; a null stream skips the write.
                InputStream stream = publishDetailResult.rewindStream();
                if (stream != null) {
                    try {
                        // Mode 0 is the private directory mode; for item id 42 the file is named
                        // "post_resume_data42".
                        StreamUtils.writeToFile(stream, this.activity.context.getDir("post_acategories", 0).getAbsolutePath() + File.separator + "post_resume_data" + publishDetailResult.publishItem.id);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // This runs even when the reply failed or the write threw, so the template request
            // always follows.
            this.activity.requestLastPostTemplates();
        }
    }
}
