/*
 * Reads the JSON body of a resume check before publishing. A new_resume value of 0 shows a
 * two-button prompt; optInt also returns 0 when the field is missing. One button opens the resume
 * page, the other finishes the activity, and cancelling the prompt finishes it as well. Any other
 * value continues by requesting categories. An empty body or invalid JSON leaves the screen
 * unchanged.
 */
package com.oblalor.android.publish.control;

import android.app.Dialog;
import android.text.TextUtils;

import com.oblalor.android.R;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.http.ResponseModel;

import org.json.JSONException;
import org.json.JSONObject;

final class NewResumeCheckCallback extends RequestHandler<ResponseModel> {
       final PubBaseTemplateActivity activity;

       NewResumeCheckCallback(PubBaseTemplateActivity activity, Class<ResponseModel> modelClass) {
           super(modelClass);
           this.activity = activity;
       }

       @Override
       public final void onModelParsed(final ResponseModel model) {
           // An invalid model or a finishing activity ends here, with neither the prompt nor a
           // category request.
           if (activity.isFinishing() || !model.isValid()) {
               return;
           }
           final String result = model.readBodyString();
           if (!TextUtils.isEmpty(result)) {
               try {
                   final JSONObject jsonResult = new JSONObject(result);
                   if (jsonResult.optInt("new_resume") == 0) {
                       // 弹出提示框
                       Dialog dialog = activity.showTwoButtonDialog(
                               activity.getResources().getString(R.string.dialog_title_prompt),
                               activity.getResources().getString(R.string.resume_num),
                               new NoResumeCloseClickListener(this),
                               new OpenResumeClickListener(this));
                       dialog.setOnCancelListener(new FinishOnCancelListener(this));
                       // The labels are set on the activity after the dialog is created: the right
                       // button reads cancel and the left one reads go to my resume.
                       activity.setRightButtonText("取消");
                       activity.setLeftButtonText("去我的简历");
                   } else {
                       activity.requestCategories();
                   }
               } catch (JSONException e) {
                   e.printStackTrace();
               }
           }
       }
   }
