/*
 * Response handler that only caches template filter data, without touching the UI. It writes the
 * rewound response stream into the private post_acategories directory. The file is named from the
 * result id, the request type and the same suffix the loading callback uses, so both write the
 * same file.
 */
package com.oblalor.android.publish.control;

import android.content.Context;

import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.response.ModelResult;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

final class FilterDataSaveCallback extends RequestHandler<ModelResult> {
       /** 回调引用主类 */
       final PubBaseTemplateActivity activity;
       /** 请求类型id */
       final int requestType;
       FilterDataSaveCallback(final PubBaseTemplateActivity activity,
               final Class<ModelResult> modelClass, int requestType) {
           super(modelClass);
           this.activity = activity;
           this.requestType = requestType;
       }

       @Override
       public final void onModelParsed(final ModelResult model) {
           // No file is written when the activity is finishing, the request did not succeed, or
           // the result or its groups are missing.
           if (activity.isFinishing() || !model.isSuccess() || model.result == null
                   || model.result.getGroups() == null) {
               return;
           }
           final InputStream inputStream = model.rewindStream();
           if (inputStream != null) {
               try {
                   final String directory = activity.context.getDir("post_acategories",
                           Context.MODE_PRIVATE).getAbsolutePath() + File.separator;
                   StreamUtils.saveToFile(inputStream, directory +
                           model.result.getId() + "_" + requestType +"_post_filter_data");
               } catch (IOException e) {
                   // A write failure is only logged; the caller gets no signal of it.
                   e.printStackTrace();
               }
           }
       }
   }
