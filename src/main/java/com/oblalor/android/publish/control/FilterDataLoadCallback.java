/*
 * Handles the parsed response of a template filter-data request for the publish activity. A valid
 * result is stored as the activity's templateData and filled into the templates. Its rewound
 * response stream is then cached in a private directory, and the views are bound. An invalid
 * result shows the load-failure dialog, flagged as a network problem for error codes 1 and 3.
 * Nothing happens once the activity is finishing.
 */
package com.oblalor.android.publish.control;

import android.content.Context;

import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.response.ModelResult;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

final class FilterDataLoadCallback extends RequestHandler<ModelResult> {
        /** 回调引用主类 */
        final PubBaseTemplateActivity activity;
        /** 请求类型 */
        final int requestType;

        FilterDataLoadCallback(final PubBaseTemplateActivity activity,
                final Class<ModelResult> modelClass, final int requestType) {
            super(modelClass);
            this.activity = activity;
            this.requestType = requestType;
        }

        @Override
        public final void onModelParsed(final ModelResult model) {
            final ModelResult result = model;
            // Skipping a finishing activity avoids filling and binding views that are being torn
            // down.
            if (activity.isFinishing()) {
                return;
            }
            if (result.isValid()) {
                activity.templateData = result.result;
                activity.fillTemplates(activity.templateData);
                // 数据存储到文件系统
                final InputStream inputStream = result.rewindStream();
                if (inputStream != null) {
                    try {
                        final String directory = activity.context.getDir("post_acategories",
                                Context.MODE_PRIVATE).getAbsolutePath() + File.separator;
                        // The file name combines template id and request type; for example, id 42
                        // with type 2 gives 42_2_post_filter_data inside post_acategories.
                        StreamUtils.saveToFile(inputStream, directory +
                                activity.templateData.getId() + "_" + requestType +"_post_filter_data");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                activity.bindViews();
            } else {

                boolean isNoWifi = false;
                final NetRequest netRequest = result.getResponse();
                if (netRequest.errorCode == 1 || netRequest.errorCode == 3) {
                    isNoWifi = true;
                }
                final String message = result.getErrorMessage();
                PubBaseTemplateActivity.showLoadFailure(activity, message, isNoWifi);
            }
        }
    }
