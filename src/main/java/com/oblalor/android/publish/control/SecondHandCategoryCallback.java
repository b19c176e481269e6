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

  SecondHandCategoryCallback(PubSencondHandAfterNextStepActivity paramActivity, Class paramClass)
  {
    super(paramClass);
    this.activity = paramActivity;
  }

  public final void onModelParsed(ResponseModel paramResponseModel)
  {
    if (this.activity.isFinishing())
      return;
    if (paramResponseModel.isValid())
    {
      String str1 = paramResponseModel.readBodyString();
      // Log.i throws on a null message, so the body is passed through String.valueOf.
      Log.i("Text", String.valueOf(str1));
      if (!TextUtils.isEmpty(str1))
      {
        try
        {
          ArrayList<String> localArrayList = PublishJsonParser.parseRecommendTags(str1);
          ArrayList localArrayList1 = PublishJsonParser.parseSupplementInfo(str1);
          // Tags are shown before the supplement fields are parsed, so a later exception shows
          // them a second time, empty.
          PubSencondHandAfterNextStepActivity.initCategorySpinners(this.activity, localArrayList);
          if (localArrayList1 != null)
          {
            String str4 = "";
            if ((localArrayList != null) && (localArrayList.size() > 0))
              str4 = localArrayList.get(-1 + localArrayList.size());
            // onCategoryInfoLoaded is reached only when parsing succeeds.
            this.activity.newFieldGroup.initNewField(str4, localArrayList1);
          }
          this.activity.showContent();
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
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
