/*
 * Handles the category reply for the second-hand screen. It parses the recommended tags and
 * supplement fields from one body, fills the category spinners, attaches the fields under the last
 * tag and shows the content. On an invalid reply or a parse failure, the spinners are built with
 * null tags instead.
 */
package com.oblalor.android.publish.control;

import android.text.TextUtils;
import android.util.Log;

import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.http.ResponseModel;
import com.oblalor.android.publish.catalog.PublishJsonParser;

import java.util.ArrayList;

final class SecondHandCategoryCallback extends RequestHandler<ResponseModel>
{
  final PubSencondHandAfterNextStepActivity activity;

  SecondHandCategoryCallback(PubSencondHandAfterNextStepActivity activity, Class modelClass)
  {
    super(modelClass);
    this.activity = activity;
  }

  public final void onModelParsed(ResponseModel model)
  {
    if (this.activity.isFinishing())
      return;
    if (model.isValid())
    {
      String body = model.readBodyString();
      // Log.i throws on a null message, so the body is passed through String.valueOf.
      Log.i("Text", String.valueOf(body));
      // A valid but empty body does nothing: the spinners are not set up and showContent is not
      // called.
      if (!TextUtils.isEmpty(body))
      {
        try
        {
          ArrayList<String> tags = PublishJsonParser.parseRecommendTags(body);
          ArrayList supplementFields = PublishJsonParser.parseSupplementInfo(body);
          PubSencondHandAfterNextStepActivity.initCategorySpinners(this.activity, tags);
          if (supplementFields != null)
          {
            // The fields go under the last tag; for tags [a, b, c] that is c, and with no tags it
            // is the empty string.
            String lastTag = "";
            if ((tags != null) && (tags.size() > 0))
              lastTag = tags.get(-1 + tags.size());
            this.activity.newFieldGroup.initNewField(lastTag, supplementFields);
          }
          this.activity.showContent();
        }
        catch (Exception e)
        {
          e.printStackTrace();
          // showContent is skipped on this path, so only the spinners are rebuilt.
          PubSencondHandAfterNextStepActivity.initCategorySpinners(this.activity, null);
        }
      }
    }
    else
    {
      PubSencondHandAfterNextStepActivity.initCategorySpinners(this.activity, null);
    }
  }
}
