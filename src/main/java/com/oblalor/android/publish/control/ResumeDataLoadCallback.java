/*
 * Handles the parsed resume detail before publishing. A valid result becomes the activity's
 * categoryInfo. Its rewound response stream is cached in the private post_acategories directory as
 * post_resume_data followed by the item id, and template loading then starts. An invalid result
 * shows the load-failure dialog, flagged as a network problem for error codes 1 and 3.
 */
package com.oblalor.android.publish.control;

import android.content.Context;

import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.response.PublishDetailResult;

import java.io.File;
import java.io.InputStream;

/**
* 加载简历数据的回调
*
*/
final class ResumeDataLoadCallback extends RequestHandler<PublishDetailResult> {
   /** 回调引用主类 */
   final PubBaseTemplateActivity activity;

   ResumeDataLoadCallback(final PubBaseTemplateActivity activity,
           final Class<PublishDetailResult> modelClass) {
       super(modelClass);
       this.activity = activity;
   }

   @Override
   public final void onModelParsed(final PublishDetailResult model) {
       final PublishDetailResult result = model;
       // A null model or a finishing activity ends here with no UI change.
       if (activity.isFinishing() || result == null) {
           return;
       }
       if (result.isValid()) {
           activity.categoryInfo = result.publishItem;
           // 数据存储到文件系统
           final InputStream inputStream = result.rewindStream();
           if (inputStream != null) {
               try {
                   final String directory = activity.context.getDir("post_acategories",
                           Context.MODE_PRIVATE).getAbsolutePath() + File.separator;
                   StreamUtils.saveToFile(inputStream, directory +
                           "post_resume_data" + activity.categoryInfo.id);
               } catch (Exception e) {
                   e.printStackTrace();
               }
           }
           activity.loadTemplates();
       } else {
           boolean isNoWifi = false;
           final NetRequest netRequest = result.getResponse();
           if (netRequest != null && (netRequest.errorCode == 1 || netRequest.errorCode == 3)) {
               isNoWifi = true;
           }
           final String message = result.getErrorMessage();
           PubBaseTemplateActivity.showLoadFailure(activity, message, isNoWifi);
       }
   }
}
